package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the preferences file by name and mode on each call. PrefsStore's name constructor passes
 * MODE_PRIVATE.
 */
public class NamedPreferencesProvider implements SharedPreferencesProvider {
    private final int mode;

    private final String name;

    public NamedPreferencesProvider(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    @Override
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(name, mode);
    }
}
