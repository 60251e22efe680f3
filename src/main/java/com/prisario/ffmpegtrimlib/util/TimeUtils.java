package com.prisario.ffmpegtrimlib.util;

import java.util.Locale;

/** Time texts of the trim screens. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour, e.g. 75000 gives "1:15". */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
