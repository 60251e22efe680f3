/*
 * First sets the equalizer state through the shared EqualizerManager, as the equalizer screen
 * would. It then opens the panel during a playing video and checks that the panel shows that
 * state. Finally it changes the preset, reverb and bass from the panel, and reads the effect
 * objects held for the playback session through EqualizerTestFiles.sessionEffect to see each
 * change applied.
 */
package video.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerTestFiles;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The video player's equalizer panel shows the settings made on the equalizer screen and
 * changes them: a preset, the bass boost and the reverb reach the player's effects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class EqualizerOverlayTest {

    @Test
    public void panelShowsAndChangesTheSharedSettings() throws Exception {
        PlayerTestFiles.setUp();
        EqualizerTestFiles.setUp();
        // As on the equalizer screen: switched on, the preset Classical, bass boost 0.4, a reverb.
        EqualizerManager manager = EqualizerManager.getInstance();
        manager.setEqualizerEnabled(true, true);
        // Index 2 is the preset that is checked by name as Classical further down.
        manager.getEqualizer().selectEffect(2);
        manager.setBassBoost(0.4f, true);
        // Reverb index 2 reads as Medium room, matching PresetReverb.PRESET_MEDIUMROOM, which is
        // 2.
        manager.setReverbIndex(2, true);
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/talk.mp4", 60000));
        View root = VideoLibrary.content(player);

        // The player's menu opens the panel.
        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.text_player_more_item).contains("Equalizer"));
        VideoLibrary.clickText("Equalizer");
        VideoLibrary.await(() -> root.findViewById(R.id.eq_back) != null);
        assertTrue(root.findViewById(R.id.equalizer_box).isSelected());
        // The bass bar counts in thousandths of the strength: 0.4 * 1000 = 400.
        assertEquals(400, ((com.prisario.mediaplayer.view.commen.SeekBar2) root.findViewById(R.id.equalizer_bass_rotate)).getProgress());
        assertEquals("Medium room", ((TextView) root.findViewById(R.id.equalizer_reverb)).getText().toString());
        // Polled rather than asserted, because selectedEffect returns an empty string until an
        // item in the preset row is selected.
        VideoLibrary.await(() -> selectedEffect(root).equals("Classical"));

        // Dance from the row of presets; Plate from the reverb list; the bass bar dragged.
        Equalizer bands = EqualizerTestFiles.sessionEffect(Equalizer.class, "bandEffect");
        VideoLibrary.clickText("Dance");
        VideoLibrary.await(() -> selectedEffect(root).equals("Dance"));
        // Band levels are in millibels: Dance sets band 0 to 600 and band 2 to 200.
        assertEquals(600, bands.getBandLevel((short) 0));
        assertEquals(200, bands.getBandLevel((short) 2));
        VideoLibrary.click(root.findViewById(R.id.equalizer_reverb_layout));
        VideoLibrary.clickText("Plate");
        assertEquals("Plate", ((TextView) root.findViewById(R.id.equalizer_reverb)).getText().toString());
        // Plate is preset 6, PresetReverb.PRESET_PLATE.
        assertEquals(6, EqualizerTestFiles.sessionEffect(PresetReverb.class, "reverbEffect").getPreset());
        View bass = root.findViewById(R.id.equalizer_bass_rotate);
        // Drags the bar from 40 % to 90 % of its width, so the strength must rise past the
        // starting 400.
        PlayerTestFiles.drag(bass, bass.getWidth() * 0.4f, 5, bass.getWidth() * 0.9f, 5);
        BassBoost bassBoost = EqualizerTestFiles.sessionEffect(BassBoost.class, "bassBoostEffect");
        VideoLibrary.await(() -> bassBoost.getRoundedStrength() > 400);
        // The manager and the effect must agree: a bass of 0.9 reads as 900 in the effect.
        assertEquals((int) (manager.getBassBoost() * 1000), bassBoost.getRoundedStrength());
        assertEquals(6, manager.getReverbIndex());
    }

    /** The name of the selected item in the row of presets. */
    private static String selectedEffect(View root) {
        for (View item : VideoLibrary.views(root, R.id.item_effect_name)) {
            View row = (View) item.getParent();
            if (row.isSelected() || item.isSelected()) {
                return ((TextView) item).getText().toString();
            }
        }
        // Returns an empty string when nothing in the row is selected yet.
        return "";
    }
}
