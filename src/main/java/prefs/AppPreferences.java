package prefs;

import android.content.SharedPreferences;

import theme.ThemeManager;

/**
 * Small helpers over the app's settings.
 */
public final class AppPreferences {

    private AppPreferences() {
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Dark status-bar text (and icons) go with a light theme. */
    public static boolean isDarkStatusBarText() {
        return ThemeManager.getInstance().getCurrentTheme().isLight();
    }

    /** The current theme's (accent) colour. */
    public static int getThemeColor() {
        return ThemeManager.getInstance().getCurrentTheme().getThemeColor();
    }

    /** Same as {@link #getThemeColor()}. */
    public static int getAccentColor() {
        return getThemeColor();
    }

    /** The colour of a selected control: the current theme's (accent) colour. */
    public static int getSelectedColor() {
        return getThemeColor();
    }

    /** The id of this run of the app (its process id): work started in an earlier run is told apart. */
    public static int getSessionId() {
        return android.os.Process.myPid();
    }
}
