/*
 * Seeds three videos in two folders, opens the home screen, then reaches the scan list through the
 * settings row and toggles a folder twice. The home screen stays open throughout, so its list is
 * re-read after each toggle to see the change cross screens. The scan list's labels are checked
 * alongside it.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The settings' scan list shows every video folder; hiding one takes its videos out of the
 * home screen's list and keeps it in the scan list to be shown again, which brings them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ManagerScanListActivityTest {

    @Test
    public void hidingAFolderTakesItsVideosOutOfTheLists() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        // Two videos in Trip and one in Camera: the scan list should show two folder rows, and
        // hiding Trip should leave only party at home.
        VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        VideoLibrary.video("DCIM/Camera/party.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 3);

        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_hide_from_list).performClick();
        // The scan list is built from the very intent the settings row started, so any extras the
        // settings put in it reach the activity.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ManagerScanListActivity.class.getName(), opened.getComponent().getClassName());
        ManagerScanListActivity scanList = Robolectric.buildActivity(ManagerScanListActivity.class, opened).setup().get();
        View root = VideoLibrary.content(scanList);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.name).size() == 2);
        // Row order is not assumed here: Trip's position is looked up, so the matching Hide button
        // is clicked.
        int trip = VideoLibrary.texts(root, R.id.name).indexOf("Trip");
        assertEquals(Arrays.asList("Hide", "Hide"), VideoLibrary.texts(root, R.id.hide));

        VideoLibrary.click(VideoLibrary.views(root, R.id.hide).get(trip));
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 1);
        assertEquals(Collections.singletonList("party"), VideoLibrary.texts(homeRoot, R.id.tv_video_name));
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.hide).contains("Show"));
        // After hiding, the rows read Camera, Trip, so Trip sits at index 1, which the Show click
        // below relies on.
        assertEquals(Arrays.asList("Camera", "Trip"), VideoLibrary.texts(root, R.id.name));

        VideoLibrary.click(VideoLibrary.views(root, R.id.hide).get(1));
        // Both waits must pass: the home list regains all three videos and no row is left reading
        // Show.
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 3);
        VideoLibrary.await(() -> !VideoLibrary.texts(root, R.id.hide).contains("Show"));
    }
}
