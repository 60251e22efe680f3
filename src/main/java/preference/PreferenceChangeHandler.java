/*
 * Applies a switch row's new checked state. Only which 7 is handled, and any other value does
 * nothing.
 */
package preference;

import com.prisario.music.view.PreferenceItemView;

import lyric.SettingsManager;
import prefs.Preferences;

/**
 * Stores a switch row's new state, by which: 7 the status-bar lyric's "clickable".
 */
public class PreferenceChangeHandler implements PreferenceItemView.PreferenceChangeListener {
    private final int which;

    public PreferenceChangeHandler(int which) {
        this.which = which;
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        if (which == 7) {
            SettingsManager sm = SettingsManager.getInstance();
            // Sets the in-memory setting, saves it under sbar_lyric_clickable, then refreshes the
            // floating lyric so it takes the new value.
            sm.lyricSettings.clickable = isChecked;
            Preferences.getInstance().putBoolean("sbar_lyric_clickable", isChecked);
            sm.floatingLyric.refresh();
        }
    }
}
