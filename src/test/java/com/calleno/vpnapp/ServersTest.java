/*
 * Checks the server list screen, whose two fragment pages, VIP at index 0 and Free at 1, each fill
 * a RecyclerView from HydraSdk.countries. Tests reach the screen as the main screen's globe does,
 * or start Servers directly. They then read rows by child index, which works because starting to
 * resumed and idling lays the lists out. One test points hydrasdk.countries at a missing file to
 * force the failure answer, and one drives RegionListAdapter alone.
 */
package com.calleno.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.api.data.Country;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.activity.Servers;
import com.calleno.vpnapp.activity.UIActivity;
import com.calleno.vpnapp.adapter.CountryListListener;
import com.calleno.vpnapp.adapter.RegionListAdapter;
import com.fastestvpn.vpnapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    @Before
    public void setUp() {
        Device.reset();
        Device.installStore();
    }

    /** The list of the tab: 0 is VIP, 1 is Free. */
    static RecyclerView list(Servers servers, int tab) {
        // Fragment order from the manager is taken to match the tab index; getView is null until
        // the page has created its view.
        View page = servers.getSupportFragmentManager().getFragments().get(tab).getView();
        return page.findViewById(R.id.region_recycler_view);
    }

    /** Opens the server lists from the globe of the main screen, as the app does. */
    static Servers open() {
        MainActivity main = Device.start(MainActivity.class);
        // The globe item's handler is called directly with the item from the static menu;
        // Device.next then runs the activity it started.
        main.onOptionsItemSelected(UIActivity.optionsMenu.findItem(R.id.action_glob));
        return Device.next();
    }

    @Test
    public void freeListShowsTheFastestServerThenEveryCountryAndOpensTheChosenOne() {
        Servers servers = open();
        RecyclerView free = list(servers, 1);
        // Six items are the fastest-server row plus five countries, one more than the VIP list's
        // four. Device.texts skips empty and hidden texts, so its first three are the fastest row
        // and the first two names.
        assertEquals(6, free.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Select Fastest Server", "Germany", "United Kingdom"), Device.texts(free).subList(0, 3));
        assertEquals(View.GONE, ((View) free.getParent()).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, free.getChildAt(0).findViewById(R.id.region_limit).getVisibility());

        // Child 0 is the fastest row, so child 2 is the second country. Its code goes out in extra
        // c and into the static MainActivity.selectedCountry, which setUp's reset clears.
        free.getChildAt(2).performClick();
        Intent open = Device.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("GB", open.getStringExtra("c"));
        assertEquals("GB", MainActivity.selectedCountry);
    }

    @Test
    public void vipListLeavesOutCountriesWithoutServersAndAsksForASubscription() {
        Servers servers = open();
        RecyclerView vip = list(servers, 0);
        // Each VIP country row adds its visible limit label after its name; the fastest row has
        // none.
        assertEquals(Arrays.asList("Select Fastest Server", "Germany", "VIP", "United Kingdom", "VIP",
                "Netherlands", "VIP", "Japan", "VIP"), Device.texts(vip));
        TextView label = vip.getChildAt(1).findViewById(R.id.region_limit);
        assertEquals(servers.getResources().getColor(R.color.primary), label.getCurrentTextColor());

        vip.getChildAt(1).performClick();
        assertTrue(Device.latestDialog().isShowing());
        // With the fresh store from setUp, a VIP row only shows a dialog and the started queue
        // stays empty.
        assertNull(Device.nextStarted());
    }

    @Test
    public void listsWhoseRequestFailsStopTheirProgressBarAndTellTheError() {
        // The missing file makes FileInputStream throw, an IOException. countries catches it and
        // answers "Countries unavailable: ..." to both pages.
        System.setProperty("hydrasdk.countries", "target/no-such-countries.csv");
        try {
            Servers servers = Device.start(Servers.class);
            for (int tab = 0; tab < 2; tab++) {
                assertEquals(View.GONE, ((View) list(servers, tab).getParent()).findViewById(R.id.progressBar).getVisibility());
            }
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Countries unavailable"));
            assertTrue(Device.texts(Device.latestDialog().getWindow().getDecorView()).get(0).startsWith("Error: Countries unavailable"));
        } finally {
            // Cleared in finally so later tests read the default countries file even when an
            // assertion fails.
            System.clearProperty("hydrasdk.countries");
        }
    }

    @Test
    public void listsAnsweredAfterTheScreenIsLeftAreDropped() {
        ActivityController<Servers> controller = Robolectric.buildActivity(Servers.class).setup();
        Device.idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        for (Fragment page : fragments.getFragments()) {
            // The page comes back, as when the pager holds it again, and asks for the countries anew.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
        }
        // Detach and attach make each page ask again, and those answers are only posted.
        // Destroying before idle lets them arrive after the screen is gone; the test passes as
        // long as handling them throws nothing.
        controller.pause().stop().destroy();
        Device.idle();
    }

    @Test
    public void vipListOpenedWithLaunchSourceOneOpensTheChosenCountry() {
        Servers servers = Device.start(new Intent(RuntimeEnvironment.getApplication(), Servers.class).putExtra("c", 1));
        // Opened with launch source 1, a VIP row goes straight to the main screen; child 2 is
        // United Kingdom, sent as GB.
        list(servers, 0).getChildAt(2).performClick();
        Intent open = Device.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("GB", open.getStringExtra("c"));
    }

    @Test
    public void regionClicksReachTheListenerOnlyOnceItIsSet() {
        ArrayList<Country> countries = new ArrayList<>(Arrays.asList(new Country("US", 1), new Country("DE", 1)));
        RegionListAdapter adapter = new RegionListAdapter(countries, R.layout.region_list_item, RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(list);
        // Laid out by hand at 480 by 800 so RecyclerView creates its rows; unlaid, getChildAt
        // would return null.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);

        // A click before any listener is set must neither throw nor be recorded; only the later
        // click, at position 1, is.
        list.getChildAt(1).performClick();
        final List<Integer> clicked = new ArrayList<>();
        adapter.setClickListener(new CountryListListener() {
            @Override
            public void onItemClick(View v, int position) {
                clicked.add(position);
            }
        });
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }
}
