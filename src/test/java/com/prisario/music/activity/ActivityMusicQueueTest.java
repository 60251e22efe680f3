package com.prisario.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import free.online.hd.video.player.R;

/**
 * The mini controller under the queue shows the playing song's title and artist, and its
 * button pauses and plays again. A drag on a queue row's handle moves its song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityMusicQueueTest {

    /** True when a view under root with this id shows the text (the pager holds several pages). */
    private static boolean shows(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void draggingARowByItsHandleMovesItsSong() throws Exception {
        PlaybackSongs.play(60000, "A", "B", "C", "D");
        ActivityMusicQueue activity = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_fragment_container).findViewById(R.id.recyclerview);
        PlaybackSongs.layout(list);
        PlaybackSongs.dragFirstRowDown(list, R.id.music_item_drag, 3);
        List<String> titles = new ArrayList<>();
        for (MediaItem item : AudioController.getInstance().getQueue(false)) {
            titles.add(item.getTitle());
        }
        assertEquals(List.of("B", "C", "D", "A"), titles);
    }



    @Test
    public void shuffledMiniControllerPagesThroughEverySong() throws Exception {
        // Five songs in shuffle: the order the mini controller's pages follow holds each song once.
        PlaybackSongs.play(60000, "V", "W", "X", "Y", "Z");
        PlayMode before = AudioController.getInstance().getPlayMode();
        MusicPreferences.getSharedInstance().setPlayMode(3);
        AudioController.getInstance().setPlayMode(PlayModes.currentMode());
        try {
            Robolectric.buildActivity(ActivityMusicQueue.class).setup();
            int[] order = AudioController.getInstance().getPlayMode().getOrder().clone();
            Arrays.sort(order);
            assertArrayEquals(new int[]{0, 1, 2, 3, 4}, order);
        } finally {
            AudioController.getInstance().setPlayMode(before);
        }
    }

    @Test
    public void miniControllerShowsTheSongAndTogglesPlayback() throws Exception {
        // With one song the pager does not loop, so its artist line shows the artist, not the swipe hint.
        PlaybackSongs.play(60000, "Alpha");
        ActivityMusicQueue activity = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        View controller = activity.findViewById(R.id.main_fragment_banner);
        PlaybackSongs.await(() -> shows(controller, R.id.item_main_control_title, "Alpha")
                && shows(controller, R.id.item_main_control_artist, "Artist of Alpha"));

        View playPause = controller.findViewById(R.id.main_play_pause);
        assertTrue(playPause.isSelected());
        playPause.performClick();
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying() && !playPause.isSelected());
        playPause.performClick();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying() && playPause.isSelected());
    }
}
