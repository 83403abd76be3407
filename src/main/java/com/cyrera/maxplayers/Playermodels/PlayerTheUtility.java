package com.cyrera.maxplayers.Playermodels;

import java.util.Locale;

public class PlayerTheUtility {

    /**
     * A byte count as short text with one decimal, e.g. 1536 gives "1.5 KiB", or with si "1.5 kB"
     * for 1500; counts under one step stay in bytes ("999 B").
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        double value = bytes;
        int exp = 0;
        while (value >= unit) {
            value /= unit;
            exp++;
        }
        // Long's maximum is about 8 EiB, so exp stays in 1..6. Rounding comes after the loop, so
        // 1048575 gives "1024.0 KiB".
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }
}
