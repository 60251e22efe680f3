/*
 * Runs MainActivity under Robolectric with three videos in two top-level folders. It opens the
 * directory page from the drawer and walks into Movies and then Trip by tapping names, checking
 * the crumb row and listing after each step. Tapping a file starts VideoPlayActivity with that
 * file as VideoPlaybackController's current item.
 */
package app.online.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * The drawer's directory page browses the storage from its root folder by folder, and a
 * video tapped there opens in the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class LocalFileFragmentTest {

    @Test
    public void browsesTheStorageAndOpensAVideo() throws Exception {
        VideoLibrary.setUp();
        VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        VideoLibrary.video("DCIM/party.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        // Waiting for the home list's three names means the first scan is done before the drawer
        // is used.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 3);

        home.findViewById(R.id.sliding_menu_directory).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.file_item_title).contains("Movies"));
        // The crumb row leads with the root's name; the SD-card tab (no card here) shows none.
        assertEquals(Arrays.asList("Storage", "DCIM", "Movies", ""), VideoLibrary.texts(root, R.id.file_item_title));
        VideoLibrary.clickText("Movies");
        // Each tap reloads the list, so the test waits for a name from the new folder before
        // reading or tapping further.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.file_item_title).contains("Trip"));
        VideoLibrary.clickText("Trip");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.file_item_title).contains("hill.mp4"));
        // Inside Trip the crumbs are Storage, Movies and Trip, followed by the folder's two files
        // and the empty SD-card tab.
        assertEquals(Arrays.asList("Storage", "Movies", "Trip", "beach.mp4", "hill.mp4", ""),
                VideoLibrary.texts(root, R.id.file_item_title));

        VideoLibrary.clickText("hill.mp4");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        // The current item's path is cut to its file name to check that the tapped file was handed
        // to the player.
        assertEquals("hill.mp4", new java.io.File(VideoPlaybackController.getInstance().getCurrentItem().getPath()).getName());
    }
}
