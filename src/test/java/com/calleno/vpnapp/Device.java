package com.calleno.vpnapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.calleno.vpnapp.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device as the app finds it under Robolectric: the store's billing service installed as the
 * store's, and activities started the way the system starts them.
 */
public final class Device {
    /**
     * Static helpers only.
     */
    private Device() {
    }

    /** Installs the store's billing service stand-in as the device's store service. */
    public static void installStore(StoreBillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        // The app binds with this action and package. Registering the resolve info makes the bind
        // resolvable, and binding to the same component name hands back the given store object.
        // Call this before starting the activity that sets up billing.
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = store.getClass().getName();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
    }

    /**
     * Returned so a test can add purchases before the app queries them.
     */
    public static StoreBillingService installStore() {
        StoreBillingService store = new StoreBillingService(RuntimeEnvironment.getApplication());
        installStore(store);
        return store;
    }

    /** Clears what the VPN stand-in and the app keep from an earlier run in this process. */
    public static void reset() {
        // Static state survives between tests in one JVM, so the VPN is stopped and the chosen
        // country cleared before each test.
        stopVpn();
        MainActivity.selectedCountry = null;
    }

    /** Stops the VPN from outside the app, as when the connection drops. */
    public static void stopVpn() {
        // The outcome is ignored; idling runs the stop to completion.
        HydraSdk.stopVPN(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
            }

            @Override
            public void failure(HydraException e) {
            }
        });
        idle();
    }

    /** The country of the server that the VPN is connected to. */
    public static String server() {
        // Stays null when getServer reports a failure or gives no answer after idling.
        final String[] server = new String[1];
        HydraSdk.getServer(new Callback<String>() {
            @Override
            public void success(String country) {
                server[0] = country;
            }

            @Override
            public void failure(HydraException e) {
            }
        });
        idle();
        return server[0];
    }

    /** Starts the activity the intent names and runs it to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name an explicit component. An intent without one fails here on
            // getComponent.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume; idling then runs what
            // those posted.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The intent of the next activity that the app has started; null when none. */
    public static Intent nextStarted() {
        // Each started intent is handed out once, in start order, so a second call gives the next
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity that the app has started, now running; null when none. */
    public static <T extends Activity> T next() {
        Intent intent = nextStarted();
        return intent == null ? null : Device.<T>start(intent);
    }

    /** Runs the store's purchase screen that the buyer opened and hands its answer to the buyer. */
    public static Activity answerPurchase(Activity buyer) {
        ShadowActivity shadow = shadowOf(buyer);
        // The store's screen must be the next activity started. It runs through setup before its
        // result is read.
        Activity store = next();
        // Uses the request code of the buyer's last intent-sender launch, so the purchase must
        // have been started that way.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle();
        return store;
    }

    public static void idle() {
        // Runs only tasks already due. Delayed tasks need idleFor, which advances the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree. Empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
