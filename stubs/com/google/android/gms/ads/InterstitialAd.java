// Stand-in of the ads SDK (stubs/): a full-screen ad, shown as a plain dialog saying "Ad".
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Ignored; the SDK's loadAd throws when no id is set, this one never does.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads asynchronously, posted to the main thread; then isLoaded() is true and the listener's onAdLoaded() is called. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView ad = new TextView(context);
        ad.setText("Ad");
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.show();
    }
}
