// Stand-in of the ads SDK (stubs/): the size of a banner, in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
