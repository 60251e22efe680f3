package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.playmode.PlayModes;
import free.online.hd.video.player.R;

/**
 * The player screen opens from the mini controller; its buttons, seek bar and tempo sliders act
 * on the player, and its visualizer, album-art and lyric pages switch. Its mode button steps
 * through the play modes, which the player follows and which are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MusicPlayActivityTest {

    /** The first view under root with this id showing the text. */
    private static View find(View root, int id, String text) {
        if (root.getId() == id && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playerScreenControlsThePlayerAndSwitchesPages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PlaybackSongs.play(60000, "Alpha", "Beta", "Gamma");
        ActivityMusicQueue queue = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        View controller = queue.findViewById(R.id.main_fragment_banner);
        PlaybackSongs.await(() -> find(controller, R.id.item_main_control_title, "Alpha") != null);
        View page = find(controller, R.id.item_main_control_title, "Alpha");
        while (!page.hasOnClickListeners()) {
            page = (View) page.getParent();
        }
        page.performClick();
        Intent opened = shadowOf(queue).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), opened.getComponent().getClassName());

        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = player.findViewById(R.id.music_play_name);
        assertEquals("Alpha", name.getText().toString());
        // Normal speed and pitch leave the tempo button unmarked.
        assertFalse(player.findViewById(R.id.music_play_tempo).isSelected());

        View playPause = player.findViewById(R.id.control_play_pause);
        playPause.performClick();
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying() && !playPause.isSelected());
        playPause.performClick();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying() && playPause.isSelected());
        player.findViewById(R.id.control_next).performClick();
        PlaybackSongs.await(() -> "Beta".contentEquals(name.getText()) && "Beta".equals(PlaybackSongs.currentTitle()));
        player.findViewById(R.id.control_previous).performClick();
        PlaybackSongs.await(() -> "Alpha".contentEquals(name.getText()) && "Alpha".equals(PlaybackSongs.currentTitle()));

        // A step of the seek bar by the user (1/20 of the song) seeks the player.
        View seekBar = player.findViewById(R.id.music_play_progress);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        PlaybackSongs.await(() -> AudioController.getInstance().getCurrentPosition() >= 3000);

        // In the tempo dialog a faster speed stays when the pitch is raised after it.
        player.findViewById(R.id.music_play_tempo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<androidx.fragment.app.Fragment> shown = player.getSupportFragmentManager().getFragments();
        View tempo = shown.get(shown.size() - 1).getView();
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        tempo.findViewById(R.id.popup_seek_speed).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        tempo.findViewById(R.id.popup_seek_pitch).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        PlaybackSongs.await(() -> AudioController.getInstance().getPitch() > 1f);
        assertTrue(AudioController.getInstance().getSpeed() > 1f);
        // The dialog shows through a fragment transaction as well.
        app.dialog.PlaybackSpeedDialog viaTransaction = new app.dialog.PlaybackSpeedDialog();
        viaTransaction.show(player.getSupportFragmentManager().beginTransaction(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viaTransaction.isAdded());
        viaTransaction.dismiss();

        // The pages: album art first, then lyrics with their settings button, then the visualizer
        // without the button row.
        ViewPager pager = player.findViewById(R.id.view_pager);
        View lyricSetting = player.findViewById(R.id.music_lyric_setting);
        View buttons = player.findViewById(R.id.music_play_button_parent);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, lyricSetting.getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lyricSetting.getVisibility());
        assertTrue(player.findViewById(R.id.music_play_lrc).isShown());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, buttons.getVisibility());
    }

    /** On the first opening too, one back press leaves the player screen for the home screen. */
    @Test
    public void firstOpeningIsLeftWithOneBackPress() throws Exception {
        MusicPreferences.getSharedInstance().setFirstOpenPlayPage(true);
        PlaybackSongs.play(60000, "Alpha");
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the mode button; the toast names the new mode, which is stored. */
    private static void clickMode(MusicPlayActivity player, int code, String name) {
        player.findViewById(R.id.control_mode).performClick();
        assertEquals(name, ShadowToast.getTextOfLatestToast());
        assertEquals(code, PlayModes.modeCode(AudioController.getInstance().getPlayMode()));
        assertEquals(code, MusicPreferences.getSharedInstance().getPlayMode());
    }

    /** Lets the playing song (2 s long) run to its end. */
    private static void finishSong() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        PlaybackSongs.await(() -> true);
    }

    @Test
    public void modeButtonStepsThroughModesThatPlaybackFollows() throws Exception {
        // Stored code 4 (stop after the current song): the next click gives repeat one.
        MusicPreferences.getSharedInstance().setPlayMode(4);
        PlaybackSongs.play(2000, "One", "Two", "Three");
        AudioController.getInstance().setPlayMode(PlayModes.currentMode());
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();

        clickMode(player, 0, "Repeat one");
        finishSong();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        assertEquals("One", PlaybackSongs.currentTitle());

        clickMode(player, 1, "Play in order");
        player.findViewById(R.id.control_previous).performClick();
        PlaybackSongs.await(() -> "Three".equals(PlaybackSongs.currentTitle()) && AudioController.getInstance().isPlaying());
        finishSong();
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        assertEquals("Three", PlaybackSongs.currentTitle());

        clickMode(player, 2, "Repeat list");
        player.findViewById(R.id.control_play_pause).performClick();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        finishSong();
        PlaybackSongs.await(() -> "One".equals(PlaybackSongs.currentTitle()));

        // Shuffle: three steps play each song once.
        clickMode(player, 3, "Shuffle");
        Set<String> played = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.control_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            played.add(PlaybackSongs.currentTitle());
        }
        assertEquals(3, played.size());
        assertTrue(PlayModes.currentMode().isShuffle());
    }
}
