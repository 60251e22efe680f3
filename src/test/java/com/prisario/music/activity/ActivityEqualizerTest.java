package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.Equalizer;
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
import org.robolectric.annotation.Config;

import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerTestFiles;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * Job 1: the equalizer switched on, a preset chosen from the preset list moves the band bars and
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
        Equalizer effect = EqualizerTestFiles.sessionEffect(Equalizer.class, "bandEffect");
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        View root = VideoLibrary.content(activity);
        assertFalse(effect.getEnabled());

        root.findViewById(R.id.equalizer_box).performClick();
        assertTrue(EqualizerManager.getInstance().isEnabled());
        assertTrue(effect.getEnabled());

        VideoLibrary.click(root.findViewById(R.id.equalizer_text_layout));
        VideoLibrary.clickText("Classical");
        assertEquals("Classical", text(root, R.id.equalizer_text));
        assertEquals(500, effect.getBandLevel((short) 0));
        assertEquals(-200, effect.getBandLevel((short) 2));
        RecyclerView bands = root.findViewById(R.id.equalizer_recycler);
        VideoLibrary.await(() -> band(bands, 2).getProgress() == 433);

        // A drag on the third band's bar lowers it; the effect is now the unsaved custom one.
        SeekBar bar = band(bands, 2);
        PlayerTestFiles.drag(bar, bar.getWidth() * 0.4f, 5, bar.getWidth() * 0.1f, 5);
        VideoLibrary.await(() -> "Custom".equals(text(root, R.id.equalizer_text)));
        assertTrue(effect.getBandLevel((short) 2) < -200);
        assertEquals(500, effect.getBandLevel((short) 0));
    }

    private static SeekBar band(RecyclerView bands, int index) {
        return bands.getChildAt(index).findViewById(R.id.equalizer_item_seek);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
