/*
 * Shows an external bandwidth test page in an embedded WebView with JavaScript enabled, alongside
 * a banner and an interstitial ad. ButterKnife.bind must run first, because adViews stays null
 * until the binding fills it. After that onCreate configures the WebView, then the interstitial,
 * and last loads the banner. No MobileAds.initialize call is made in this activity.
 */
package com.calleno.vpnapp.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SpeedActivity extends AppCompatActivity {

    private WebView webView;

    private InterstitialAd interstitialAd;

    private AdRequest adRequest;

    // bound by SpeedActivity_ViewBinding
    AdView adViews;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        ButterKnife.bind(this);

        webView = findViewById(R.id.webview);
        // With this client installed, link navigation stays inside this WebView instead of going
        // to an external browser.
        webView.setWebViewClient(new InAppWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Only this start page is fixed; links followed from it load in place through
        // InAppWebViewClient.
        webView.loadUrl("https://www.bandwidthplace.com");

        interstitialAd  = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertesial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd has been called, so its onAdLoaded() callback decides
        // when isLoaded() is checked and show() is run.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        // adRequest is kept in a field but used only for this single banner load.
        adRequest = new AdRequest.Builder().build();
        adViews.loadAd(adRequest);
    }
    /**
     * Loads every requested URL into the same WebView and returns true to mark the navigation as
     * handled by the app.
     */
    private class InAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }
    }
}
