/*
 * Checks that the equalizer screen's controls reach the audio effects of a playing video's session
 * and are kept by EqualizerManager. Both tests follow one order: reset the player and equalizer
 * fixtures, start playback, build the screen, then turn the master switch on before touching any
 * control. Effects are read back through EqualizerTestFiles.sessionEffect, and a second
 * EqualizerTestFiles.setUp checks what the manager reloads. Small helpers build taps, find the
 * reverb list and read band bars and labels.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerTestFiles;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The equalizer switched on, a preset chosen from the preset list moves the band bars and
 * the player's equalizer; moving one band makes the preset custom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class ActivityEqualizerTest {

    @Test
    public void presetAndBandLevelsReachThePlayersEqualizer() throws Exception {
        PlayerTestFiles.setUp();
        EqualizerTestFiles.setUp();
        PlayerTestFiles.play(PlayerTestFiles.video("Movies/talk.mp4", 60000));
        // The effect is looked up after playback starts and is read throughout the test.
        Equalizer effect = EqualizerTestFiles.sessionEffect(Equalizer.class, "bandEffect");
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        View root = VideoLibrary.content(activity);
        // The effect is disabled before the switch, so the enabled checks below show the switch
        // turned it on.
        assertFalse(effect.getEnabled());

        root.findViewById(R.id.equalizer_box).performClick();
        assertTrue(EqualizerManager.getInstance().isEnabled());
        assertTrue(effect.getEnabled());

        // Opens the preset list; the preset is then chosen by its label.
        VideoLibrary.click(root.findViewById(R.id.equalizer_text_layout));
        VideoLibrary.clickText("Classical");
        assertEquals("Classical", text(root, R.id.equalizer_text));
        assertEquals(500, effect.getBandLevel((short) 0));
        assertEquals(-200, effect.getBandLevel((short) 2));
        RecyclerView bands = root.findViewById(R.id.equalizer_recycler);
        // The bar updates after the effect does, so the test polls until the third band shows 433
        // instead of reading it at once.
        VideoLibrary.await(() -> band(bands, 2).getProgress() == 433);

        // A drag on the third band's bar lowers it; the effect is now the unsaved custom one.
        SeekBar bar = band(bands, 2);
        // Drags from 40% to 10% of the bar's width at a fixed y of 5, moving the thumb left.
        PlayerTestFiles.drag(bar, bar.getWidth() * 0.4f, 5, bar.getWidth() * 0.1f, 5);
        VideoLibrary.await(() -> "Custom".equals(text(root, R.id.equalizer_text)));
        // A level below the preset's -200 shows the drag lowered it; band 0 still at 500 shows
        // only the dragged band changed.
        assertTrue(effect.getBandLevel((short) 2) < -200);
        assertEquals(500, effect.getBandLevel((short) 0));

        // The toolbar's reset, confirmed, leaves no effects: flat bands and no reverb.
        EqualizerManager.getInstance().setReverbIndex(5, true);
        ((androidx.appcompat.widget.Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_reset, 0);
        // Confirms the reset dialog by its button text.
        VideoLibrary.clickText("OK");
        assertEquals(0, effect.getBandLevel((short) 0));
        assertEquals(0, effect.getBandLevel((short) 2));
        // The reverb was set to index 5 just before, so preset 0 shows the reset cleared it.
        assertEquals(0, EqualizerTestFiles.sessionEffect(PresetReverb.class, "reverbEffect").getPreset());
    }

    /**
     * Bass boost, virtualizer, volume boost and reverb reach the player's effects, the
     * balance the manager's channel volumes; all of them come back after a restart.
     */
    @Test
    public void soundEffectsReachThePlayerAndPersist() throws Exception {
        PlayerTestFiles.setUp();
        EqualizerTestFiles.setUp();
        PlayerTestFiles.play(PlayerTestFiles.video("Movies/talk.mp4", 60000));
        // As the music player's equalizer button opens it: with the volume section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEqualizer.class).putExtra("show_volume", true);
        // The show_volume extra makes the screen include the boost and balance sections used
        // below.
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class, intent).setup().get();
        View root = VideoLibrary.content(activity);
        root.findViewById(R.id.equalizer_box).performClick();

        // A tap at the top of a knob turns it half way (the knobs share one delayed task).
        BassBoost bass = EqualizerTestFiles.sessionEffect(BassBoost.class, "bassBoostEffect");
        Virtualizer virtualizer = EqualizerTestFiles.sessionEffect(Virtualizer.class, "virtualizerEffect");
        tapTop(root.findViewById(R.id.equalizer_bass_rotate));
        // A strength of 500 is half of the effect's 0 to 1000 strength range, which matches the
        // half turn.
        VideoLibrary.await(() -> bass.getRoundedStrength() == 500);
        tapTop(root.findViewById(R.id.equalizer_virtual_rotate));
        VideoLibrary.await(() -> virtualizer.getRoundedStrength() == 500);
        assertTrue(bass.getEnabled() && virtualizer.getEnabled());

        // Turns the volume boost section on before its bar is dragged.
        root.findViewById(R.id.equalizer_volume_boost_box).performClick();
        SeekBar boost = root.findViewById(R.id.equalizer_volume_boost_progress);
        // Drags from x=10 to 60% of the bar's width.
        PlayerTestFiles.drag(boost, 10, 5, boost.getWidth() * 0.6f, 5);
        LoudnessEnhancer loudness = EqualizerTestFiles.sessionEffect(LoudnessEnhancer.class, "loudnessEffect");
        VideoLibrary.await(() -> loudness.getEnabled() && loudness.getTargetGain() > 0);
        float boostLevel = EqualizerManager.getInstance().getVolumeBoost();
        // The manager's level times 1000, truncated, must equal the target gain: a stored 0.6
        // would show as 600.
        assertEquals((int) (boostLevel * 1000), (int) loudness.getTargetGain());

        root.findViewById(R.id.equalizer_balance_box).performClick();
        tapTop(root.findViewById(R.id.equalizer_left_rotate));
        // The left knob, tapped at its top like the others, sets the left channel to 0.5.
        VideoLibrary.await(() -> EqualizerManager.getInstance().getLeftVolume() == 0.5f);

        root.findViewById(R.id.equalizer_reverb_layout).performClick();
        // The reverb choices appear in a dialog, and its ListView is found by walking the dialog's
        // views.
        android.widget.ListView reverbs = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 5 needs a laid-out sixth row; the label and preset checked below both follow
        // that index.
        reverbs.performItemClick(reverbs.getChildAt(5), 5, 0);
        assertEquals("Large hall", text(root, R.id.equalizer_reverb));
        PresetReverb reverb = EqualizerTestFiles.sessionEffect(PresetReverb.class, "reverbEffect");
        assertEquals(5, reverb.getPreset());
        assertTrue(reverb.getEnabled());

        // After a restart the manager reads every setting back.
        EqualizerTestFiles.setUp();
        // Every value below is read from the reloaded manager, not from the screen.
        EqualizerManager manager = EqualizerManager.getInstance();
        assertEquals(0.5f, manager.getBassBoost(), 0.001f);
        assertEquals(0.5f, manager.getVirtualizer(), 0.001f);
        assertTrue(manager.isBoostEnabled());
        // The boost level saved before the restart must come back unchanged.
        assertEquals(boostLevel, manager.getVolumeBoost(), 0.001f);
        assertTrue(manager.isBalanceEnabled());
        assertEquals(0.5f, manager.getLeftVolume(), 0.001f);
        assertEquals(5, manager.getReverbIndex());
    }

    /**
     * Down and up carry the same time and point, so they form a tap at the knob's top centre, y=0,
     * with no movement between them.
     */
    private static void tapTop(View knob) {
        long t = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.getWidth() / 2f, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, knob.getWidth() / 2f, 0, 0));
    }

    /**
     * Depth-first search that returns the first ListView met in child order, or null when the tree
     * holds none.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The child index counts laid-out rows from the top, so it matches the band position only
     * while the list is unscrolled.
     */
    private static SeekBar band(RecyclerView bands, int index) {
        return bands.getChildAt(index).findViewById(R.id.equalizer_item_seek);
    }

    /**
     * Reads a TextView's text as a String; the id must belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
