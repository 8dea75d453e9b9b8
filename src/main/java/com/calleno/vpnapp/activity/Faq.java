/*
 * Shows the FAQ screen: a titled toolbar with an up button, a banner ad, and an interstitial ad
 * that is shown the moment it loads. onCreate sets the toolbar before using the support action
 * bar. It initializes the ads SDK with the app id before requesting the banner, then calls
 * loadInterstitial.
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

public class Faq extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = findViewById(R.id.toolbarold);
        // The title is set before setSupportActionBar so that the installed action bar shows it.
        toolbar.setTitle("FAQ");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        MobileAds.initialize(this,
                getString(R.string.app_id));

        // This layout must contain a view with id adVieww; otherwise findViewById returns null and
        // loadAd throws.
        adView = findViewById(R.id.adVieww);
        adView.loadAd(new AdRequest.Builder().build());

        loadInterstitial();

    }

    /**
     * Every call replaces the interstitial held in the field; any call whose load succeeds shows
     * an ad.
     */
    public void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertesial_id));
        // The load is asynchronous, so the ad is shown once the listener hears that it has loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());


    }
}
