package util;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    /** Android 6.0 (API 23) or later: runtime permissions, Settings.System.canWrite. */
    /** True on the given API level or later. */
    public static boolean isAtLeast(int sdkInt) {
        return android.os.Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Android 10 (API 29) or later: scoped storage, files of others may not be readable. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 13 (API 33) or later: the READ_MEDIA_* permissions. */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Before Android 8.0 (API 26). */
    public static boolean isLegacy() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Android 8.0 (API 26) or later, where QueuedWork keeps its finishers in the LinkedList
     * sFinishers (before, in the queue sPendingWorkFinishers).
     */
    public static boolean isLegacyQueue() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 7.0 (N) or later, where file:// URIs can no longer be shared. */
    public static boolean isAtLeastN() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    /** Android 5.0 (Lollipop) or later. */
    public static boolean isAtLeastLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 8.0 (API 26) or later: notifications need a channel. */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 7.0 (API 24) or later, where a custom notification layout gets the system decoration. */
    public static boolean isCustomNotificationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The system draws the music notification in its new (media) style: Android 7.0 on. */
    public static boolean hasNewNotificationStyle() {
        return isCustomNotificationSupported();
    }

    /** The lock-screen player starts switched off where the default says so (legacy systems). */
    public static boolean lockScreenOffByDefault() {
        return isLegacy();
    }
}
