/*
 * Checks the consent screen and the main screen's connect button against HydraSdk. HydraSdk keeps
 * the VPN state in static fields and posts each answer to the main looper. It turns CONNECTING_VPN
 * into CONNECTED CONNECT_MILLIS after a start. Tests therefore move the looper with Device.idle or
 * idleFor before reading the state label, or no callback runs. setUp clears the static state so
 * one test's connection does not carry into the next.
 */
package com.calleno.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anchorfree.hydrasdk.HydraSdk;
import com.calleno.vpnapp.activity.AgreeActivity;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.activity.SplashActivity;
import com.calleno.vpnapp.activity.UIActivity;
import com.fastestvpn.vpnapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        // Stopping the VPN puts HydraSdk back to IDLE; otherwise startVPN would answer "VPN is
        // already started" in any test after one that connected.
        Device.reset();
        Device.installStore();
    }

    static String state(Activity main) {
        return ((TextView) main.findViewById(R.id.connection_state)).getText().toString();
    }

    /**
     * idleFor(CONNECT_MILLIS) runs both the CONNECTING answer posted now and the switch to
     * CONNECTED due 1000 ms later.
     */
    static MainActivity connected() {
        MainActivity main = Device.start(MainActivity.class);
        main.findViewById(R.id.connect_btn).performClick();
        Device.idleFor(HydraSdk.CONNECT_MILLIS);
        assertEquals("Connected", state(main));
        return main;
    }

    @Test
    public void consentIsAskedOnceThenLaterLaunchesPassStraightOn() {
        AgreeActivity consent = Device.start(AgreeActivity.class);
        TextView label = consent.findViewById(R.id.agree_lblTxt);
        assertEquals("By Clicking I agree, you agree to our Privacy Policy.", label.getText().toString());

        label.performClick();
        Intent policy = Device.nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(consent.getString(R.string.privacy_policy), policy.getDataString());

        Device.idle();
        consent.findViewById(R.id.agree_btnView).performClick();
        // The default false means a flag that was never written fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(consent).getBoolean("IsFirstTimeLaunch", false));
        // Device.next pops started intents in start order, so the splash must be queued before the
        // main screen.
        assertTrue(Device.next() instanceof SplashActivity);
        assertTrue(Device.next() instanceof MainActivity);

        AgreeActivity later = Device.start(AgreeActivity.class);
        // With the flag now stored, a later launch finishes the consent screen at once and goes to
        // the splash.
        assertTrue(later.isFinishing());
        assertEquals(SplashActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void connectShowsConnectingThenConnectedAndPollsTheStateEveryTenSeconds() {
        MainActivity main = Device.start(MainActivity.class);
        assertEquals("Disconnected", state(main));
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        assertEquals("Connecting", state(main));
        Device.idleFor(HydraSdk.CONNECT_MILLIS);
        assertEquals("Connected", state(main));

        // The stop sets HydraSdk to IDLE right after connecting, but the label changes only when
        // the screen polls. At 9000 ms no poll has read it yet; 1000 ms more, 10 s in all, and one
        // has.
        Device.stopVpn();
        Device.idleFor(9000);
        assertEquals("Connected", state(main));
        Device.idleFor(1000);
        assertEquals("Disconnected", state(main));
    }

    @Test
    public void tapWhileConnectingIsRefusedByTheVpn() {
        MainActivity main = Device.start(MainActivity.class);
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        // A second start while CONNECTING_VPN is refused by startVPN and its message shown as a
        // toast. Device.idle runs only work due now, so the 1000 ms switch to CONNECTED never
        // comes and the label stays Connecting.
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        assertEquals("VPN is already started", ShadowToast.getTextOfLatestToast());
        assertEquals("Connecting", state(main));
    }

    @Test
    public void disconnectAsksWithABannerAndCancelKeepsTheConnection() {
        MainActivity main = connected();
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        AlertDialog ask = (AlertDialog) Device.latestDialog();
        // Visible texts in layout order: the question, the banner's text, then the negative and
        // positive buttons.
        assertEquals("[Do you want to disconnet?, Ad, Cancel, Disconnect]", Device.texts(ask.getWindow().getDecorView()).toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals("Connected", state(main));

        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        ((AlertDialog) Device.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("Disconnected", state(main));
    }

    @Test
    public void chosenCountryIsConnectedToAndShownOnTheGlobe() {
        MainActivity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("c", "DE"));
        assertEquals(R.drawable.de, shadowOf(UIActivity.optionsMenu.findItem(R.id.action_glob).getIcon()).getCreatedFromResId());
        main.findViewById(R.id.connect_btn).performClick();
        Device.idleFor(HydraSdk.CONNECT_MILLIS);
        assertEquals("Connected", state(main));
        // getServer fails unless the state is CONNECTED, and Device.server then returns null, so
        // this also proves the connection.
        assertEquals("DE", Device.server());
    }

    @Test
    public void countryWithNoFlagLeavesTheGlobeBlankAndCannotBeConnectedTo() {
        MainActivity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("c", "ZZ"));
        assertNull(UIActivity.optionsMenu.findItem(R.id.action_glob).getIcon());
        main.findViewById(R.id.connect_btn).performClick();
        Device.idle();
        // No row matches ZZ, so startVPN answers "No server in ZZ" and the state never leaves
        // IDLE.
        assertEquals("No server in ZZ", ShadowToast.getTextOfLatestToast());
        assertEquals("Disconnected", state(main));
    }
}
