/*
 * Plays two songs, opens the music page and chooses drive mode from the menu on pager page 2. The
 * first launch must go to the warning screen, whose confirm button starts ActivityDriveMode and
 * clears the drive-warning preference. Drive mode's buttons are then checked against
 * AudioController and PlaybackSongs: play/pause toggles playback, and next and previous change the
 * title both on screen and in the player. The menu is used again at the end, and with the
 * preference cleared it must start drive mode directly, so this last step depends on the earlier
 * confirmation.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * "Drive mode" in the music page's menu shows the warning first; confirming it opens drive
 * mode, whose large controls act on the player, and later starts skip the warning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityDriveModeTest {

    @Test
    public void warningThenLargeControlsActOnThePlayer() throws Exception {
        MusicTestFiles.setUp();
        PlaybackSongs.play(60000, "First", "Second");
        MainActivity home = MusicTestFiles.musicPage();
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
        VideoLibrary.click(home.findViewById(R.id.menu_more));
        // The entry is found by its visible text, taken from the drive_mode string resource.
        VideoLibrary.clickText(home.getString(R.string.drive_mode));

        Intent warning = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDriveRemind.class.getName(), warning.getComponent().getClassName());
        ActivityDriveRemind remind = Robolectric.buildActivity(ActivityDriveRemind.class, warning).setup().get();
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        Intent drive = shadowOf(remind).getNextStartedActivity();
        assertEquals(ActivityDriveMode.class.getName(), drive.getComponent().getClassName());
        // Confirming stores isDriveWarning as false, which lets the later launch skip the warning.
        assertEquals(false, MusicPreferences.getSharedInstance().isDriveWarning());

        ActivityDriveMode mode = Robolectric.buildActivity(ActivityDriveMode.class, drive).setup().get();
        TextView title = mode.findViewById(R.id.drive_mode_title);
        // Drive mode opens showing the song currently playing, the first one queued.
        assertEquals("First", title.getText().toString());
        // Two presses: the first must pause, the second resume, each awaited on the player's
        // state.
        mode.findViewById(R.id.drive_mode_play_pause).performClick();
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        mode.findViewById(R.id.drive_mode_play_pause).performClick();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        mode.findViewById(R.id.drive_mode_next).performClick();
        // Both the on-screen title and the player's current title must change, so the screen
        // follows the player and does not just update its own label.
        PlaybackSongs.await(() -> "Second".contentEquals(title.getText()) && "Second".equals(PlaybackSongs.currentTitle()));
        mode.findViewById(R.id.drive_mode_previous).performClick();
        PlaybackSongs.await(() -> "First".contentEquals(title.getText()) && "First".equals(PlaybackSongs.currentTitle()));

        // The warning was confirmed: the menu now opens drive mode at once.
        VideoLibrary.click(home.findViewById(R.id.menu_more));
        VideoLibrary.clickText(home.getString(R.string.drive_mode));
        // No warning screen is expected now; the next started activity must be drive mode itself.
        assertEquals(ActivityDriveMode.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
