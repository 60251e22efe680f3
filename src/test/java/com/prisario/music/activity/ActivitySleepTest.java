package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.fragment.LocalLibraryFragment;
import app.media.MusicPreferences;
import app.online.video.VideoLibrary;
import app.player2.SleepTimer;
import free.online.hd.video.player.R;

/**
 * The sleep timer set on its screen stops playback when the time is up, or at the end of
 * the song when "after the current song" is on; switching it off lets playback go on. After it
 * stopped and left the player, a tapped song plays.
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
        MusicPreferences.getSharedInstance().setAfterTimerOperation(1);

        // Cancel: 10 minutes picked, then the "off" row; playback goes on past 10 minutes.
        pick(R.id.sleep_item_10);
        assertEquals(10, SleepTimer.getInstance().getMinutes());
        pick(R.id.sleep_item_close);
        assertEquals(0, SleepTimer.getInstance().getMinutes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(AudioController.getInstance().isPlaying());

        // A set time stops playback.
        pick(R.id.sleep_item_10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());

        // "After the current song": at the time the song plays on, and stops at its end.
        AudioController.getInstance().playList(songs, 0);
        String song = AudioController.getInstance().getCurrentItem().getTitle();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        ActivityController<ActivitySleep> controller = Robolectric.buildActivity(ActivitySleep.class).setup();
        controller.get().findViewById(R.id.sleep_item_operation_2).performClick();
        controller.get().findViewById(R.id.sleep_item_10).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(AudioController.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        assertEquals(song, AudioController.getInstance().getCurrentItem().getTitle());
    }

    @Test
    public void aSongTappedAfterTheTimerExitedThePlayerPlays() throws Exception {
        MusicTestFiles.setUp();
        for (File file : MusicTestFiles.threeSongs()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MainActivity home = MusicTestFiles.musicPage();
        tap(home, "Anthem");
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());

        // The default after the timer: stop and leave the player, whose service then exits.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
        MusicPreferences.getSharedInstance().setAfterTimerOperation(1);
        pick(R.id.sleep_item_10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        Intent[] exit = new Intent[1];
        PlaybackSongs.await(() -> {
            for (Intent sent; exit[0] == null && (sent = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
                exit[0] = "opraton_action_exit".equals(sent.getAction()) ? sent : null;
            }
            return exit[0] != null;
        });
        service.withIntent(exit[0]).startCommand(0, 1).destroy();

        tap(home, "Ballad");
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying() && "Ballad".equals(PlaybackSongs.currentTitle()));
    }

    /** Taps the song's row in the songs tab of the music page. */
    private static void tap(MainActivity home, String title) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        MusicTestFiles.await(() -> {
            View page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
            rows.clear();
            for (View row : page == null ? new ArrayList<View>() : VideoLibrary.views(page, R.id.music_item_title)) {
                if (title.contentEquals(((TextView) row).getText())) {
                    rows.add(row);
                }
            }
            return !rows.isEmpty();
        });
        View row = rows.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
