package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.equalizer.EqualizerManager;
import app.media.MusicPreferences;
import app.equalizer.EqualizerTestFiles;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The effect groups and the sound-effect pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class ActivityEffectGroupTest {

    /**
     * Choosing a group applies its levels to the player's equalizer and shows it in the header;
     * the header's switch turns the group off, and the choice persists.
     */
    @Test
    public void choosingAGroupAppliesItsLevels() throws Exception {
        PlayerTestFiles.setUp();
        EqualizerTestFiles.setUp();
        PlayerTestFiles.play(PlayerTestFiles.video("Movies/talk.mp4", 60000));
        Equalizer effect = EqualizerTestFiles.sessionEffect(Equalizer.class, "bandEffect");
        ActivityEffectGroup activity = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        View root = VideoLibrary.content(activity);
        View select = root.findViewById(R.id.effect_group_select);
        assertFalse(select.isSelected());

        VideoLibrary.clickText("Classical");
        assertTrue(effect.getEnabled());
        assertEquals(500, effect.getBandLevel((short) 0));
        assertEquals(-200, effect.getBandLevel((short) 2));
        assertEquals("Classical", ((TextView) root.findViewById(R.id.effect_group_name)).getText().toString());
        assertTrue(select.isSelected());

        // After a restart the group is still the current one.
        EqualizerTestFiles.setUp();
        assertEquals(3, EqualizerManager.getInstance().getCurrentGroup().getId());

        select.performClick();
        assertFalse(EqualizerManager.getInstance().isEnabled());
        assertFalse(select.isSelected());
        assertEquals(-1, EqualizerManager.getInstance().getCurrentGroup().getId());
    }

    /**
     * Scrolled past the header and the first row, the group grid reports as its scroll offset
     * the distance scrolled (each row of three counted once).
     */
    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void scrolledGridReportsTheDistanceScrolled() throws Exception {
        PlayerTestFiles.setUp();
        EqualizerTestFiles.setUp();
        ActivityEffectGroup activity = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        RecyclerView grid = VideoLibrary.content(activity).findViewById(R.id.effect_group_recycle_view);
        int distance = 300;
        grid.scrollBy(0, distance);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 3);
        // Item heights leave out the 10 dp gaps between rows, so one gap may be missing.
        assertTrue(Math.abs(distance - grid.computeVerticalScrollOffset()) <= 10);
    }

    /**
     * The sound-effect pages: switching effects on asks for the record permission first and stays
     * off until it is granted; the button applies the effect of the page shown.
     */
    @Test
    public void effectSwitchFollowsTheRecordPermission() throws Exception {
        JYEffectActivity activity = Robolectric.buildActivity(JYEffectActivity.class).setup().get();
        View root = VideoLibrary.content(activity);
        View box = root.findViewById(R.id.sound_effect_box);
        box.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(MusicPreferences.getSharedInstance().isEffectEnable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        box.performClick();
        assertTrue(MusicPreferences.getSharedInstance().isEffectEnable());
        assertTrue(box.isSelected());
        TextView use = root.findViewById(R.id.use_effect);
        assertEquals(activity.getString(R.string.not_use_effect), use.getText().toString());

        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        assertEquals(activity.getString(R.string.use_effect), use.getText().toString());
        use.performClick();
        assertEquals(4, MusicPreferences.getSharedInstance().getEffectType());
        assertEquals(activity.getString(R.string.not_use_effect), use.getText().toString());
    }
}
