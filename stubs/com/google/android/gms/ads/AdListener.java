// Stand-in of the ads SDK (stubs/): told of an ad's events.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void onAdLoaded() {
    }
}
