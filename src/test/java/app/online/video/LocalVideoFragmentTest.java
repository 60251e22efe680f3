/*
 * Checks the home screen's local-video pages under Robolectric on three videos, two in Movies/Trip
 * and one in DCIM/Camera. The all-videos tab lists names without their extension, and the folder
 * tab (pager page 1) lists Camera and Trip with their counts. Tapping Trip starts
 * FolderVideoActivity, which is then built from that same intent and lists only Trip's two videos.
 */
package app.online.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.online.hd.video.player.R;

/**
 * The home screen's local-video page lists every video and the folders with their counts,
 * and a folder opens on its own videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class LocalVideoFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The files are made before the activity starts, so its first scan finds them.
        VideoLibrary.setUp();
        VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        VideoLibrary.video("DCIM/Camera/party.mp4", 150, 5000);
    }

    @Test
    public void homeListsVideosAndFoldersAndOpensAFolder() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        // The first start scans the storage by itself; the all-videos tab comes first.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 3);
        // Names are sorted before comparing because the list's order is not what is tested.
        assertEquals(Arrays.asList("beach", "hill", "party"),
                sorted(VideoLibrary.texts(root, R.id.tv_video_name)));

        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1, false);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.video_folder_item_name).size() == 2);
        List<String> folders = VideoLibrary.texts(root, R.id.video_folder_item_name);
        assertEquals(Arrays.asList("Camera", "Trip"), sorted(folders));
        // In the list style the count leads the folder's path line.
        List<String> paths = VideoLibrary.texts(root, R.id.video_folder_item_path);
        // Trip has two videos and Camera one, which also checks the singular "video" for a count
        // of 1. The trailing space shows that more text follows the count.
        assertTrue(paths.get(folders.indexOf("Trip")).startsWith("2 videos "));
        assertTrue(paths.get(folders.indexOf("Camera")).startsWith("1 video "));

        // The name view at Trip's index is tapped, which relies on names and name views being in
        // the same order.
        VideoLibrary.click(VideoLibrary.views(root, R.id.video_folder_item_name).get(folders.indexOf("Trip")));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FolderVideoActivity.class.getName(), opened.getComponent().getClassName());
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, opened).setup().get();
        View folderRoot = VideoLibrary.content(folder);
        VideoLibrary.await(() -> VideoLibrary.texts(folderRoot, R.id.tv_video_name).size() == 2);
        assertEquals(Arrays.asList("beach", "hill"), sorted(VideoLibrary.texts(folderRoot, R.id.tv_video_name)));
    }

    /**
     * Sorting a copy leaves the list read from the views unchanged, and a null comparator sorts by
     * natural String order.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
