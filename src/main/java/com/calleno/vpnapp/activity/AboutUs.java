/*
 * Shows the about screen: a titled toolbar with an up button, a banner ad, and an interstitial ad
 * that appears as soon as it finishes loading. onCreate sets the layout and toolbar first. It then
 * initializes the mobile ads SDK with the app id from resources before either ad is requested, and
 * ends by calling loadInterstitial.
 */
package com.calleno.vpnapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AboutUs extends AppCompatActivity {

    /**
     * Replaced on each loadInterstitial call; the listener reads this field, so it must point at
     * the ad currently being loaded.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // The toolbar must be installed as the support action bar before getSupportActionBar() is called on it.
        Toolbar toolbar = findViewById(R.id.toolbarold);
        toolbar.setTitle("About Us");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initialization is placed ahead of both ad requests below.
        MobileAds.initialize(this,
                getString(R.string.app_id));

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        loadInterstitial();

    }

    /**
     * Each call builds a fresh InterstitialAd and overwrites the field, so every call that loads
     * successfully shows another full-screen ad.
     */
    public void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertesial_id));
        // The load is asynchronous, so the ad is shown once the listener hears that it has loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // isLoaded() is checked again so that show() is only run on an ad reported ready.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());


    }
}
