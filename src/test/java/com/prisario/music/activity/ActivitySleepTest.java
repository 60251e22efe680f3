package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.player2.SleepTimer;
import free.online.hd.video.player.R;

/**
 * Job 7: the sleep timer set on its screen stops playback when the time is up, or at the end of
 * the song when "after the current song" is on; switching it off lets playback go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivitySleepTest {

    /** Opens the sleep screen, clicks the row and leaves it, which applies the pick. */
    private static void pick(int rowId) {
        ActivityController<ActivitySleep> controller = Robolectric.buildActivity(ActivitySleep.class).setup();
        controller.get().findViewById(rowId).performClick();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void timerStopsPlaybackWaitsForTheSongOrIsCancelled() throws Exception {
        List<MediaItem> songs = PlaybackSongs.play(15 * 60000, "one", "two");
        MusicPreferences.getSharedInstance().setAfterTimerOperation(0);

        // Cancel: 10 minutes picked, then the "off" row; playback goes on past 10 minutes.
        pick(R.id.sleep_item_10);
        assertEquals(10, SleepTimer.getInstance().getMinutes());
        pick(R.id.sleep_item_close);
        assertEquals(0, SleepTimer.getInstance().getMinutes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(AudioController.getInstance().isWaiting());

        // A set time stops playback.
        pick(R.id.sleep_item_10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        PlaybackSongs.await(() -> AudioController.getInstance().isWaiting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        PlaybackSongs.await(() -> !AudioController.getInstance().isWaiting());

        // "After the current song": at the time the song plays on, and stops at its end.
        AudioController.getInstance().playList(songs, 0);
        String song = AudioController.getInstance().getCurrentItem().getTitle();
        PlaybackSongs.await(() -> AudioController.getInstance().isWaiting());
        ActivityController<ActivitySleep> controller = Robolectric.buildActivity(ActivitySleep.class).setup();
        controller.get().findViewById(R.id.sleep_item_operation_2).performClick();
        controller.get().findViewById(R.id.sleep_item_10).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(AudioController.getInstance().isWaiting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        PlaybackSongs.await(() -> !AudioController.getInstance().isWaiting());
        assertEquals(song, AudioController.getInstance().getCurrentItem().getTitle());
    }
}
