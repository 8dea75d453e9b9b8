// Stand-in of the ads SDK (stubs/): a banner that, once loaded, shows a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Ignored; the SDK's loadAd throws without an id, this one never.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads asynchronously: the placeholder shows once the load, posted to the main thread, is done. */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
                setGravity(Gravity.CENTER);
                setBackgroundColor(Color.LTGRAY);
                setTextColor(Color.BLACK);
                setText("Ad");
            }
        });
    }
}
