package prefs;

import app.prefs.PrefsStore;

/**
 * The app's general settings (the "preferences" file): values of screens that have no store of
 * their own, such as the status-bar lyric's.
 */
public class Preferences extends PrefsStore {
    private static Preferences instance;

    private Preferences() {
        super("preferences");
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }
}
