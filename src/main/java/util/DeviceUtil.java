package util;

import android.os.Build;

/**
 * Notification quirks of some makers' Android 9 builds.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** Samsung's Android 9 draws dark-mode notifications on white unless given a dark colour. */
    public static boolean needsDarkNotificationColor() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Huawei and Honor builds tint colorized notification icons wrongly. */
    public static boolean needsNotificationIconFix() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
