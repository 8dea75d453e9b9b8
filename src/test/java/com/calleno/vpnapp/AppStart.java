package com.calleno.vpnapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import com.calleno.vpnapp.activity.UIActivity;
import com.fastestvpn.vpnapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric as a device would: the store's billing stand-in installed, the
 * launcher activity opened through the launcher intent, then "I agree" and the connect button
 * tapped, the server lists opened from the globe, "Upgrade", Settings, About Us and the speed test
 * from the drawer. Prints the texts of each screen that opens and saves a PNG of it under target/.
 * Not part of the test set: run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Device.installStore();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity consent = Device.start(launcher);
        show(consent, "1-consent");

        consent.findViewById(R.id.agree_btnView).performClick();
        // Agreeing starts the splash screen, which is run here; the main screen is the activity
        // the splash starts.
        Device.next();
        Activity main = Device.next();
        show(main, "2-main");

        main.findViewById(R.id.connect_btn).performClick();
        Device.idleFor(2000);
        show(main, "3-connected");
        // Dismisses the interstitial from the first connection, so it does not cover the later
        // screenshots.
        Device.latestDialog().dismiss();

        // The globe item is taken from the options menu that UIActivity keeps in a static field,
        // and is selected directly without drawing the toolbar.
        main.onOptionsItemSelected(UIActivity.optionsMenu.findItem(R.id.action_glob));
        show(Device.next(), "4-servers");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_upgrade, 0);
        show(main, "5-upgrade");
        // Closes the subscription dialog so the next drawer item acts on the main screen.
        Device.latestDialog().dismiss();
        drawer.performIdentifierAction(R.id.nav_setting, 0);
        Activity settings = Device.next();
        show(settings, "6-settings");
        settings.findViewById(R.id.about_us).performClick();
        show(Device.next(), "7-about-us");
        settings.findViewById(R.id.speed_test).performClick();
        show(Device.next(), "8-speed-test");
    }

    /**
     * Twenty rounds of 50 ms give Glide about one second of real time, with the main looper idled
     * after each round.
     */
    private static void show(Activity activity, String name) throws IOException, InterruptedException {
        // Glide decodes the images on its own threads: give them a moment.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Device.idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Device.texts(activity.getWindow().getDecorView()));
        Dialog dialog = Device.latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + Device.texts(dialog.getWindow().getDecorView()));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws for a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder has to exist, or
        // FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
