/*
 * Drives the main screen's navigation drawer and checks where each item leads. Each test starts a
 * fresh MainActivity and opens the drawer without animation. It then fires a menu item, runs the
 * drawer's close by hand and reads the intent the app asked to start. Started activities do not
 * run on their own: a test passes the intent to Device.start or calls Device.next. That is how
 * Settings, FAQ, About Us and the speed test are reached.
 */
package com.calleno.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calleno.vpnapp.activity.AboutUs;
import com.calleno.vpnapp.activity.Faq;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.activity.Settings;
import com.calleno.vpnapp.activity.SpeedActivity;
import com.fastestvpn.vpnapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // Reset comes first so a connection or MainActivity.selectedCountry left by an earlier
        // test does not leak in; the store is registered before the activity starts.
        Device.reset();
        Device.installStore();
        main = Device.start(MainActivity.class);
        drawer = main.findViewById(R.id.drawer_layout);
    }

    /** Runs the drawer's slide to its end: nothing draws here, so its scroll is computed by hand. */
    private void settle() {
        // 100 frames of 16 ms move the main looper clock 1.6 s in all. computeScroll after each
        // frame steps the slide, which nothing drawn would move, so any slide must end within that
        // 1.6 s.
        for (int i = 0; i < 100; i++) {
            Device.idleFor(16);
            drawer.computeScroll();
        }
    }

    /** Opens the drawer, taps the item and checks the drawer closed; gives what the item started. */
    private Intent tap(int item) {
        // false skips the open animation, so the drawer counts as open at once and only the close
        // needs settling.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Started intents are popped one at a time, so each tap's intent is read before the next
        // tap.
        return Device.nextStarted();
    }

    @Test
    public void drawerItemsOpenWhatTheyNameAndCloseTheDrawer() {
        // Help wraps its mail intent in a chooser: the inner intent is EXTRA_INTENT, and the
        // scheme-specific part of its mailto data is the bare address.
        Intent help = tap(R.id.nav_helpus);
        assertEquals(Intent.ACTION_CHOOSER, help.getAction());
        Intent mail = help.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Request email", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("market://details?id=com.fastestvpn.vpnapp", tap(R.id.nav_rate).getDataString());
        assertEquals(main.getString(R.string.fb), tap(R.id.nav_likeus).getDataString());
        Intent share = tap(R.id.nav_share);
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.tell_to_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Settings.class.getName(), tap(R.id.nav_setting).getComponent().getClassName());
        assertEquals(Faq.class.getName(), tap(R.id.nav_faq).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheWebStorePageWhenNoAppTakesMarketLinks() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.fastestvpn.vpnapp");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to this browser entry. With checkActivities on, starting an
        // unresolved intent throws, so the market link fails and the app's fallback is recorded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, tap(R.id.nav_rate).getData());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press must only close the open drawer; the activity does not finish until
        // the second press.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The up arrow is the DISPLAY_HOME_AS_UP bit of the action bar's display options; the body
     * text may sit anywhere in the window.
     */
    static void assertScreen(AppCompatActivity screen, String title, int text) {
        assertEquals(title, screen.getSupportActionBar().getTitle());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(Device.texts(screen.getWindow().getDecorView()).contains(screen.getString(text)));
    }

    @Test
    public void faqShowsItsTextUnderAnUpToolbar() {
        assertScreen(Device.<Faq>start(tap(R.id.nav_faq)), "FAQ", R.string.faq_text);
    }

    @Test
    public void aboutUsOpensFromSettings() {
        Settings settings = Device.start(tap(R.id.nav_setting));
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        settings.findViewById(R.id.about_us).performClick();
        assertScreen(Device.<AboutUs>next(), "About Us", R.string.about_text);
    }

    @Test
    public void speedTestOpensFromSettingsAndKeepsLinksInItsWebView() {
        Device.start(tap(R.id.nav_setting)).findViewById(R.id.speed_test).performClick();
        SpeedActivity speed = Device.next();
        WebView web = speed.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.bandwidthplace.com", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Handing a further link to the client by hand must return true and load it in the same
        // view, as the last loaded URL shows.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.bandwidthplace.com/next"));
        assertEquals("https://www.bandwidthplace.com/next", shadow.getLastLoadedUrl());
    }
}
