/*
 * Two Robolectric tests of the music settings screen. The first builds a one-song library, opens
 * the settings from the home screen's more menu, checks that each section row shows, flips several
 * rows, and checks the stored preferences, the theme, the music list and a freshly built settings
 * screen. The second unticks a tab in the shuffle button dialog and waits for the home screen's
 * floating shuffle button to go. Both tests reach the screens through intents captured by the
 * shadow activity and build each screen with Robolectric.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.media.MusicPreferences;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;
import theme.ThemeManager;

/**
 * The music menu opens the settings with each section; the switches are stored
 * where the player reads them (volume fade, notification style, lock-screen player), the hidden
 * folders entry leaves the folder list, dark mode switches the theme, and About shows the version;
 * the shuffle buttons setting hides the button of an unticked tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SettingActivityTest {

    @Test
    public void settingsOpenFromTheMusicMenuAndTakeEffect() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        MainActivity home = MusicTestFiles.musicPage();
        View root = VideoLibrary.content(home);
        ViewPager pager = root.findViewById(R.id.pager);
        // The pager is moved without animation to the page whose music list holds the hidden
        // folders entry, so the later removal can be seen in the same view tree.
        pager.setCurrentItem(5, false);
        String hidden = home.getString(R.string.hidden_folders);
        // Records the starting state: the entry must be listed before the toggle, otherwise the
        // wait at the end of the test would pass without any change.
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains(hidden));

        VideoLibrary.click(home.findViewById(R.id.menu_more));
        // The menu popup is the newest window (the drawer shows the same text for the video settings).
        List<View> windows = VideoLibrary.windows();
        View menu = windows.get(windows.size() - 1);
        // Every TextView in the popup whose text equals the settings label is clicked, so a second
        // match would start a second activity; only the first started intent is checked.
        for (View item : VideoLibrary.views(menu, View.NO_ID)) {
            if (item instanceof TextView && home.getString(R.string.video_left_menu_setting).contentEquals(((TextView) item).getText())) {
                VideoLibrary.click(item);
            }
        }
        // getNextStartedActivity takes the earliest intent not yet taken, which the assertion
        // requires to be the settings screen.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // The settings screen is built from the captured intent, so it sees whatever extras the
        // menu put in it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        for (int section : new int[]{R.id.preference_volume_fade, R.id.preference_dark_mode, R.id.preference_use_color_notification,
                R.id.preference_lock_screen, R.id.preference_show_hidden_folders, R.id.preference_show_desk_lrc, R.id.preference_share}) {
            assertTrue(settings.findViewById(section).isShown());
        }
        // The version row's text is read from its second child through tips, and the test expects
        // it to read "1.0".
        assertEquals("1.0", tips(settings.findViewById(R.id.preference_version)));

        MusicPreferences prefs = MusicPreferences.getSharedInstance();
        // The lock-screen value is read before the click because that row is checked only as a
        // flip of its starting value; the other rows are expected to end up on.
        boolean lockScreen = prefs.isLockScreen();
        settings.findViewById(R.id.preference_volume_fade).performClick();
        settings.findViewById(R.id.preference_use_old_notification).performClick();
        settings.findViewById(R.id.preference_lock_screen).performClick();
        settings.findViewById(R.id.preference_show_hidden_folders).performClick();
        settings.findViewById(R.id.preference_dark_mode).performClick();
        VideoLibrary.await(() -> true);
        assertTrue(prefs.isVolumeFade());
        // The old notification row is stored under the "old_notification" key, read here with
        // false as the default.
        assertTrue(prefs.getBoolean("old_notification", false));
        assertEquals(!lockScreen, prefs.isLockScreen());
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isNightTheme());
        assertTrue(settings.findViewById(R.id.preference_dark_mode).isSelected());
        // The click on the hidden folders row turned its setting off, so the entry must leave the
        // already open music list without rebuilding the home screen.
        MusicTestFiles.await(() -> !VideoLibrary.texts(root, R.id.music_item_title).contains(hidden));

        // A new settings screen shows what was stored.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        assertTrue(again.findViewById(R.id.preference_volume_fade).isSelected());
        assertTrue(again.findViewById(R.id.preference_use_old_notification).isSelected());
        assertEquals(!lockScreen, again.findViewById(R.id.preference_lock_screen).isSelected());
        // Unselected here matches the toggle at the hidden folders row, which removed the entry
        // from the list.
        assertFalse(again.findViewById(R.id.preference_show_hidden_folders).isSelected());
    }

    @Test
    public void unTickingSongsInTheShuffleSettingHidesTheSongsShuffleButton() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.threeSongs();
        MainActivity home = MusicTestFiles.musicPage();
        View shuffle = home.findViewById(R.id.main_float_button);
        MusicTestFiles.await(() -> shuffle.getVisibility() == View.VISIBLE);

        // This screen is built without an intent, since only its shuffle row is used.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.preference_shuffle_button).performClick();
        VideoLibrary.await(() -> true);
        List<androidx.fragment.app.Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        // The newest fragment of the settings screen is taken as the shuffle dialog opened by the
        // click above, and its window's decor view is searched for the list and the OK button.
        View dialog = ((androidx.fragment.app.DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
        ((ViewGroup) dialog.findViewById(R.id.shuffle_setting_recycler)).getChildAt(0).performClick();
        // Per the test name, the first list row clicked just before this is the songs tab. OK
        // applies the choice, and the home screen's shuffle button, visible before, must become
        // GONE.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        MusicTestFiles.await(() -> shuffle.getVisibility() == View.GONE);
    }

    /** The text on the right of a settings row. */
    private static String tips(View item) {
        // Assumes a settings row is a ViewGroup whose second child is a TextView; any other layout
        // fails here with a ClassCastException.
        return ((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString();
    }
}
