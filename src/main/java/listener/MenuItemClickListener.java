package listener;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityStatusBarLyrics;

import adapter.ColorAdapter;
import lyric.SettingsManager;
import permission.PermissionUtil;
import prefs.Preferences;

/**
 * The status-bar lyric screen's callbacks: its toolbar menu (it has no items of its own), the
 * lyric colour picked, and the overlay permission granted, which switches the lyric on.
 */
public class MenuItemClickListener implements Toolbar.OnMenuItemClickListener, ColorAdapter.OnColorClickListener,
        PermissionUtil.OverlayCallback {
    private final ActivityStatusBarLyrics activity;

    public MenuItemClickListener(ActivityStatusBarLyrics activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onColorClick(int color) {
        SettingsManager sm = SettingsManager.getInstance();
        sm.lyricSettings.colorValue = color;
        Preferences.getInstance().putInt("sbar_lyric_color", color);
        activity.syncViewsWithSettings();
        sm.floatingLyric.refresh();
    }

    /** The palette has no free colour for the status-bar lyric. */
    @Override
    public void onCustomColorClick() {
    }

    @Override
    public void onOverlayGranted() {
        activity.applyLyricEnabled(true);
        SettingsManager.getInstance().setLyricEnabled(true);
    }
}
