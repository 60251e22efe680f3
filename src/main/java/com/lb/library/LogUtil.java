/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.lb.library;

import android.util.Log;

/**
 * Debug logging.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
