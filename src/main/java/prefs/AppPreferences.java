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
}
