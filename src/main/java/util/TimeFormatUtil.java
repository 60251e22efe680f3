package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats dates (by pattern) and durations for display. Date formats are cached per pattern;
 * init drops the cache so the next format picks up the current locale.
 */
public final class TimeFormatUtil {

    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    private TimeFormatUtil() {
    }

    public static synchronized void init() {
        FORMATS.clear();
    }

    /** Formats a time in milliseconds with the given SimpleDateFormat pattern. */
    public static synchronized String format(long timeMillis, String pattern) {
        SimpleDateFormat format = FORMATS.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            FORMATS.put(pattern, format);
        }
        return format.format(new Date(timeMillis));
    }

    /** Same as {@link #format(long, String)}. */
    public static String formatDate(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long durationMillis) {
        long seconds = Math.max(0, durationMillis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Same as {@link #formatDuration(long)}. */
    public static String formatTime(long durationMillis) {
        return formatDuration(durationMillis);
    }
}
