package com.calleno.vpnapp.util;

/**
 * Turns byte counts into megabytes and into readable sizes.
 */
public class TrafficConverter {
    public static long toMegabytes(long bytes) {
        // Integer division truncates: 1,572,864 bytes gives 1, and anything under 1,048,576 gives
        // 0.
        return bytes / (1024 * 1024);
    }

    /** For example 1536 gives "1.5 KiB", or with si "1.5 kB". */
    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the unit power, e.g. 1536 with 1024 gives 1 (K) and 3,000,000 with 1000 gives 2
        // (M); negative counts never reach here.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the separator may be a comma, e.g. "1,5 KiB".
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
