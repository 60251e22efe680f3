/*
 * Drives the home screen's drawer to open the settings screen, flips every switch in SWITCHES and
 * picks the 30-second fast-forward option. It then builds a second settings screen from the same
 * intent and checks that each switch reads back the opposite of its first state and that the
 * chosen time is shown. Next it reads PlayerSettings and VideoUtils to check that the player side
 * sees the same values, and finally it follows the privacy-policy row to its page. State passes
 * from the first screen to the second, and to PlayerSettings, only through what the app stores.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The video settings open from the home screen's drawer; every switch is stored, shows
 * its stored state when the screen is opened again and is what the player reads; a list setting
 * is stored the same way; the privacy-policy page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VideoSettingsActivityTest {

    /**
     * Order matters: the player checks below index into this array, so index 7 must stay
     * show_suffix_switch and index 8 must stay double_tap_switch.
     */
    private static final int[] SWITCHES = {R.id.show_last_switch, R.id.save_brightness_switch,
            R.id.mark_last_media_switch, R.id.scroll_last_media_switch, R.id.remember_subtitle_settings_switch,
            R.id.remember_play_speed_switch, R.id.remember_aspect_ratio_switch, R.id.show_suffix_switch,
            R.id.double_tap_switch, R.id.phone_call_switch, R.id.auto_play_switch, R.id.resume_status_switch,
            R.id.follow_sleep_switch, R.id.image_update_switch, R.id.long_press_switch,
            R.id.long_press_vibrate_switch};

    @Test
    public void settingsAreStoredAndReadBackAndThePrivacyPageOpens() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.sliding_menu_setting).performClick();
        // The drawer click's intent is popped here and reused for both settings screens, so each
        // opens the way the drawer opened it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoSettingsActivity.class.getName(), opened.getComponent().getClassName());

        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class, opened).setup().get();
        // Each switch's state is recorded before its click, so the later check holds whatever the
        // default was: a switch that started selected must read unselected, and the reverse.
        boolean[] before = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            before[i] = settings.findViewById(SWITCHES[i]).isSelected();
            settings.findViewById(SWITCHES[i]).performClick();
        }
        settings.findViewById(R.id.layout_fast_forword_time).performClick();
        // Idling the main looper lets the chooser opened by the fast-forward row show before its
        // 30s text is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.clickText(settings.getString(R.string.fast_30s));

        // A fresh activity has none of the first screen's view state, so what it shows must come
        // from storage.
        VideoSettingsActivity again = Robolectric.buildActivity(VideoSettingsActivity.class, opened).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertNotEquals(settings.getResources().getResourceEntryName(SWITCHES[i]), before[i],
                    again.findViewById(SWITCHES[i]).isSelected());
        }
        assertEquals(settings.getString(R.string.fast_30s),
                ((android.widget.TextView) again.findViewById(R.id.tv_settings_fastTime)).getText().toString());
        // What the player and the lists read.
        PlayerSettings stored = PlayerSettings.getInstance();
        assertEquals(!before[8], stored.isDoubleTap());
        // The 30s option is stored as the value 4, not as 30.
        assertEquals(4, stored.getFastForwardTime());
        MediaItem item = new MediaItem();
        item.setPath("/storage/Movies/beach.mp4");
        item.setTitle("beach");
        // The expected name follows whichever suffix setting is stored, so this holds for either
        // start state; the next line ties that setting to the switch at index 7.
        assertEquals(stored.isShowSuffix() ? "beach.mp4" : "beach", VideoUtils.getDisplayName(item));
        assertEquals(!before[7], stored.isShowSuffix());

        again.findViewById(R.id.layout_privacy_policy).performClick();
        Intent privacy = shadowOf(again).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(settings.getString(R.string.privacy_policy_title), page.getTitle().toString());
        // The page shows the policy's text.
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The policy text is looked up as the first child of the content view's first child, so
        // changing the page's view nesting breaks this lookup.
        android.widget.TextView policy = (android.widget.TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(settings.getString(R.string.privacy_policy_text), policy.getText().toString());
    }
}
