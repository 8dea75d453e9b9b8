// Stand-in of the ads SDK (stubs/), which can't be had here: a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
