/*
 * Acts as a one-time consent gate. The stored "IsFirstTimeLaunch" flag is set to true only after
 * the user agrees, and it decides whether this screen is skipped. ButterKnife.bind must run before
 * agreeLblTxt is used, because that field is filled by the binding class. The binding also routes
 * label and button clicks into onViewClicked. Agreeing saves the flag and moves on to
 * SplashActivity, while tapping the label opens the privacy policy URL.
 */
package com.calleno.vpnapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fastestvpn.vpnapp.R;

public class AgreeActivity extends AppCompatActivity {

    boolean isFirstTimeLaunch;
    SharedPreferences prefs;
    // bound by AgreeActivity_ViewBinding
    TextView agreeLblTxt;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);


        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to false, so a fresh install or cleared app data shows the agreement screen.
        isFirstTimeLaunch = prefs.getBoolean("IsFirstTimeLaunch", false);
        // When true, the splash screen is started and this activity finishes, but the rest of
        // onCreate still runs on the finishing activity.
        if (isFirstTimeLaunch) {
            openSplash();
        }

        String htmlString = "By Clicking I agree, you agree to our <u>Privacy Policy.</u>";
        agreeLblTxt.setText(Html.fromHtml(htmlString));

    }

    /**
     * finish() drops this screen from the back stack, so Back from the splash does not return
     * here.
     */
    private void openSplash() {

        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.agree_btnView:

                SharedPreferences.Editor editor = prefs.edit();
                // apply() writes to disk in the background; the new value is already visible to
                // later reads through this preferences object.
                editor.putBoolean("IsFirstTimeLaunch", Boolean.TRUE);
                editor.apply();
                openSplash();

                break;
            case R.id.agree_lblTxt:

                // The URL comes from a string resource and is sent as ACTION_VIEW, so whatever app
                // handles that link opens it.
                String url = getString(R.string.privacy_policy);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
    }

}
