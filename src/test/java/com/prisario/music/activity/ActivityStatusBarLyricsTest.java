/*
 * Exercises the status-bar lyric settings screen while one song, Moon, plays and its lyric file
 * Moon.lrc sits in Music. Overlay permission is granted through ShadowSettings, then the enable
 * row, the gravity row and the enable row again are clicked. statusLine finds the shown line as a
 * MarqueeTextView among the app's windows. A new LyricSettings is built after each change to read
 * back what was stored.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.view.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import lyric.LyricSettings;

/**
 * Status bar: with the overlay permission, switching the status-bar lyric on
 * shows the current line at the top of the screen; its settings persist, and switching off
 * removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityStatusBarLyricsTest {

    @Test
    public void switchOnShowsCurrentLineAndPersists() throws Exception {
        File lrc = new File(Environment.getExternalStorageDirectory(), "Music/Moon.lrc");
        lrc.getParentFile().mkdirs();
        // The file's only line is timed at zero, so it is the current line as soon as playback
        // starts.
        Files.write(lrc.toPath(), "[00:00.00]Moon line\n".getBytes(StandardCharsets.UTF_8));
        PlaybackSongs.play(60000, "Moon");
        // Permission is granted before the screen is built, so enabling runs with the overlay
        // allowed.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityStatusBarLyrics activity = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        View enable = activity.findViewById(R.id.preference_sbar_lyric_enable);
        enable.performClick();
        PlaybackSongs.await(() -> statusLine() != null && "Moon line".contentEquals(statusLine().getText()));
        assertTrue(enable.isSelected());

        activity.findViewById(R.id.preference_sbar_lyric_gravity).performClick();
        // One click on the gravity row must center the line; masked to its horizontal bits the
        // view shows CENTER_HORIZONTAL, while the stored value is the full CENTER.
        assertEquals(Gravity.CENTER_HORIZONTAL, statusLine().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        LyricSettings stored = new LyricSettings();
        assertTrue(stored.enabled);
        assertEquals(Gravity.CENTER, stored.gravity);

        enable.performClick();
        PlaybackSongs.await(() -> statusLine() == null);
        // A fresh LyricSettings reads the stored state again, so the switch-off must have been
        // persisted.
        assertFalse(new LyricSettings().enabled);
    }

    /**
     * Returns the first window that is a MarqueeTextView, or null when none is shown; the last
     * await uses null to see that the line was removed.
     */
    private static TextView statusLine() {
        for (View window : VideoLibrary.windows()) {
            if (window instanceof MarqueeTextView) {
                return (TextView) window;
            }
        }
        return null;
    }
}
