/*
 * Checks when the app's ads appear: the free-hour reward, which toasts once and then opens a
 * screen; the interstitial on a session's first connection and on the speed test, FAQ and About Us
 * screens; and the banner on each screen that has one. Each case starts from a reset device with
 * the store installed. Ad views are recognised by their text "Ad".
 */
package com.calleno.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calleno.vpnapp.activity.AboutUs;
import com.calleno.vpnapp.activity.Faq;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.activity.Servers;
import com.calleno.vpnapp.activity.SpeedActivity;
import com.fastestvpn.vpnapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String FREE_HOUR = "Congratulations you got 1 free Premium Hour Access :)";

    @Before
    public void setUp() {
        Device.reset();
        Device.installStore();
    }

    /**
     * Counts shown dialogs that are not AlertDialogs and whose only text is "Ad". ShadowDialog
     * keeps each dialog shown during the case, so the count is cumulative.
     */
    static int interstitialsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof AlertDialog) && Device.texts(dialog.getWindow().getDecorView()).equals(Collections.singletonList("Ad"))) {
                shown++;
            }
        }
        return shown;
    }

    /**
     * The second tap on the free hour must not toast again, leaving the count at 1, and must not
     * start any activity.
     */
    @Test
    public void freeHourFromTheMainDialogPlaysTheVideoOnceThenOpensTheServerLists() {
        MainActivity main = Device.start(MainActivity.class);
        main.findViewById(R.id.buttonp).performClick();
        Device.latestDialog().findViewById(R.id.btnDialogHour).performClick();
        Device.idle();
        assertEquals(FREE_HOUR, ShadowToast.getTextOfLatestToast());
        assertEquals(Servers.class.getName(), Device.nextStarted().getComponent().getClassName());

        main.findViewById(R.id.buttonp).performClick();
        Device.latestDialog().findViewById(R.id.btnDialogHour).performClick();
        Device.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(Device.nextStarted());
    }

    @Test
    public void freeHourFromTheVipListOpensTheMainScreenWithTheChosenCountry() {
        Servers servers = ServersTest.open();
        // Row 1 of the VIP list is expected to carry the country DE, which arrives as the "c"
        // extra that MainActivity reads.
        ServersTest.list(servers, 0).getChildAt(1).performClick();
        Device.latestDialog().findViewById(R.id.btnDialogHour).performClick();
        Device.idle();
        assertEquals(FREE_HOUR, ShadowToast.getTextOfLatestToast());
        Intent open = Device.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("DE", open.getStringExtra("c"));
    }

    /**
     * Disconnects through the confirmation dialog's positive button, then connects again. After
     * 2000 ms the state is Connected and the count is still 1.
     */
    @Test
    public void interstitialShowsOnTheFirstConnectionOfASessionOnly() {
        MainActivity main = MainScreenTest.connected();
        assertEquals(1, interstitialsShown());
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        ((AlertDialog) Device.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        main.findViewById(R.id.connect_btn).performClick();
        Device.idleFor(2000);
        assertEquals("Connected", MainScreenTest.state(main));
        assertEquals(1, interstitialsShown());
    }

    /**
     * Counts accumulate across the three starts: 1, then 2, then 3.
     */
    @Test
    public void speedTestFaqAndAboutUsShowTheirInterstitialOnceLoaded() {
        Device.start(SpeedActivity.class);
        assertEquals(1, interstitialsShown());
        Device.start(Faq.class);
        assertEquals(2, interstitialsShown());
        Device.start(AboutUs.class);
        assertEquals(3, interstitialsShown());
    }

    @Test
    public void everyScreenWithABannerLoadsIt() {
        // Banner ids differ between layouts: adView on some screens and adVieww on others.
        assertBanner(Device.start(MainActivity.class), R.id.adView);
        assertBanner(Device.start(Servers.class), R.id.adVieww);
        assertBanner(Device.start(Faq.class), R.id.adVieww);
        assertBanner(Device.start(AboutUs.class), R.id.adView);
        assertBanner(Device.start(SpeedActivity.class), R.id.adVieww);
    }

    static void assertBanner(Activity activity, int id) {
        assertEquals("Ad", ((TextView) activity.findViewById(id)).getText().toString());
    }
}
