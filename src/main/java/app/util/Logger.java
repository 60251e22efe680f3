package app.util;

import android.util.Log;

/**
 * Debug logging switch and error logging shared by the whole app.
 */
public final class Logger {

    /**
     * Whether debug output is on; off in the release build.
     */
    public static final boolean DEBUG = false;

    /**
     * Other names the callers use for {@link #DEBUG}.
     */
    public static final boolean debug = DEBUG, enabled = DEBUG, isDebug = DEBUG, debugEnabled = DEBUG;

    private Logger() {
    }

    /**
     * Logs a caught throwable under the given tag.
     */
    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    /**
     * Same as {@link #error(String, Throwable)}.
     */
    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }

    /**
     * Same as {@link #error(String, Throwable)}.
     */
    public static void e(String tag, Throwable e) {
        error(tag, e);
    }

    /**
     * A debug line, written only in debug builds.
     */
    public static void log(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void log(String message) {
        log("Logger", message);
    }
}
