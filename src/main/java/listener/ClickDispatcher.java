/*
 * Each instance serves one control, fixed by its which value, and works on the shared lyric
 * settings and preferences singletons. A setting change flips the value held in memory, writes it
 * under its preference key, updates the screen's row, then reaches the overlay refresh at the end.
 * Back, the on/off switch and any unhandled value, 2 included, return before that refresh.
 */
package listener;

import android.view.Gravity;
import android.view.View;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.ActivityStatusBarLyrics;

import free.online.hd.video.player.R;
import lyric.LyricSettings;
import lyric.SettingsManager;
import permission.PermissionUtil;
import prefs.Preferences;

/**
 * The clicks of the status-bar lyric screen, by which: 0 back, 1 "show when paused", 2 "clickable"
 * (stored by its PreferenceChangeHandler), 3 the on/off switch (asking for the overlay permission
 * first), 4 the text gravity, 5 what the lyric shows. Each change is stored and the overlay
 * refreshed.
 */
public class ClickDispatcher implements View.OnClickListener {
    private final ActivityStatusBarLyrics activity;
    private final int which;

    public ClickDispatcher(ActivityStatusBarLyrics activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        LyricSettings s = SettingsManager.getInstance().lyricSettings;
        Preferences p = Preferences.getInstance();
        // Cases 1, 4 and 5 break so they reach the refresh below; 0, 3 and default return without
        // it.
        switch (which) {
            case 0:
                AndroidUtil.end(activity);
                return;
            case 1:
                s.showPaused = !s.showPaused;
                p.putBoolean("sbar_lyric_show_paused", s.showPaused);
                activity.showPausedItem.setSelected(s.showPaused);
                break;
            case 3:
                // When on, it turns off at once. When off, it enables only if the overlay
                // permission is already granted, and otherwise asks for it with this request code.
                if (s.enabled) {
                    activity.applyLyricEnabled(false);
                    SettingsManager.getInstance().setLyricEnabled(false);
                } else if (PermissionUtil.hasOverlayPermission(activity)) {
                    new MenuItemClickListener(activity).onOverlayGranted();
                } else {
                    PermissionUtil.requestOverlayPermission(activity, 12305);
                }
                return;
            case 4:
                // Only these two gravities are used: CENTER becomes LEFT, and any other value,
                // LEFT included, becomes CENTER.
                s.gravity = s.gravity == Gravity.CENTER ? Gravity.LEFT : Gravity.CENTER;
                p.putInt("sbar_lyric_gravity", s.gravity);
                activity.gravityItem.setTips(s.gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center
                        : R.string.sbar_lyric_gravity_left);
                break;
            case 5:
                // 0 becomes 1 and any other value becomes 0, so the tip shows the lyric text for 0
                // and the title for 1.
                s.contentType = s.contentType == 0 ? 1 : 0;
                p.putInt("sbar_lyric_content", s.contentType);
                activity.lyricContentItem.setTips(s.contentType == 0 ? R.string.sbar_lyric_content_lyric
                        : R.string.sbar_lyric_content_title);
                break;
            default:
                return;
        }
        // Redraws the floating lyric so the stored change shows at once.
        SettingsManager.getInstance().floatingLyric.refresh();
    }
}
