package lyric;

import floating.IntentHandler;
import prefs.Preferences;

/**
 * Holds the status-bar lyric's settings and its overlay (floatingLyric) for the whole app.
 */
public class SettingsManager {
    private static SettingsManager instance;

    public final LyricSettings lyricSettings = new LyricSettings();
    public final IntentHandler floatingLyric = new IntentHandler(lyricSettings);

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /** Switches the status-bar lyric on or off, stores it and shows or hides the overlay. */
    public void setLyricEnabled(boolean enabled) {
        lyricSettings.enabled = enabled;
        Preferences.getInstance().putBoolean("sbar_lyric_enable", enabled);
        floatingLyric.refresh();
    }
}
