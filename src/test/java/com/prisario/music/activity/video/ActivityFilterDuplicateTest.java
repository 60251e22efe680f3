/*
 * An end-to-end test of duplicate removal, from the video home screen through the settings screen
 * into the duplicates screen. Three videos are created, two of them with the same name, size
 * argument and duration argument in different folders. The test follows each screen's started
 * intent into the next screen, lets the filter option tick the copies, and confirms deletion. It
 * then checks the files on disk.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * From the home page's settings, the duplicates screen finds two copies of one video;
 * the filter menu (DuplicateFilterMenu) ticks all but one of them and deleting removes that copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivityFilterDuplicateTest {

    @Test
    public void findsTwoCopiesAndRemovesOne() throws Exception {
        VideoLibrary.setUp();
        // first and second differ only in folder. other has a different second argument, so the
        // duplicate count must stay at two.
        File first = VideoLibrary.video("Movies/clip.mp4", 150, 5000);
        File second = VideoLibrary.video("Download/clip.mp4", 150, 5000);
        File other = VideoLibrary.video("Movies/other.mp4", 200, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = VideoLibrary.content(home);
        // The home screen must list all three videos before the menu is used, so the duplicate
        // scan works on a complete library.
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 3);

        VideoLibrary.click(homeRoot.findViewById(R.id.menu_more));
        VideoLibrary.clickText(home.getString(R.string.video_left_menu_setting));
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        VideoLibrary.click(settings.findViewById(R.id.layout_settings_filter_duplicate));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        ActivityFilterDuplicate duplicates = Robolectric.buildActivity(ActivityFilterDuplicate.class, opened).setup().get();
        View root = VideoLibrary.content(duplicates);
        // Exactly two path rows are expected: the two clip.mp4 copies, never other.mp4.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_path).size() == 2);
        assertEquals(duplicates.getString(R.string.video_list_videos_count, "2"),
                VideoLibrary.texts(root, R.id.tv_video_count).get(0));

        VideoLibrary.click(root.findViewById(R.id.menu_delete));
        VideoLibrary.clickText(duplicates.getString(R.string.video_duplicate_filter_1));
        VideoLibrary.click(root.findViewById(R.id.delete));
        // The newest dialog is taken to be the delete confirmation opened by the delete button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until at least one copy is gone. The assertion after it then requires exactly one
        // survivor, so deleting both copies also fails.
        VideoLibrary.await(() -> !first.exists() || !second.exists());
        assertNotEquals(first.exists(), second.exists());
        // The video that is not a duplicate must be left on disk.
        assertEquals(true, other.exists());
    }
}
