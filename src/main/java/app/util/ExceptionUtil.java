package app.util;

import android.util.Log;

/**
 * Turns exceptions into text for the log.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String toMessage(Throwable e) {
        return e == null ? "null" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
