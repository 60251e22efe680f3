package loader;

import android.text.SpannableStringBuilder;

import app.lyricdata.LyricResult;

import com.prisario.music.activity.ActivityLyricEdit;

import prefs.AppPreferences;

import util.MainThreadExecutor;

/**
 * Turns loaded lyrics into the lyric editor's text off the main thread, then fills the editor on
 * the main thread, unless the load was started in an earlier session.
 */
public class LyricLoadTask implements Runnable {
    private final ActivityLyricEdit activity;
    private final LyricResult result;
    private final int sessionId;

    public LyricLoadTask(ActivityLyricEdit activity, LyricResult result, int sessionId) {
        this.activity = activity;
        this.result = result;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        final SpannableStringBuilder builder = result.getText() == null ? null : new SpannableStringBuilder(result.getText());
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (sessionId == AppPreferences.getSessionId()) {
                    activity.fillLyric(builder);
                }
            }
        });
    }
}
