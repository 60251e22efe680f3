/*
 * A round trip through soft delete and restore, checked at three levels: the media database, the
 * open home screen's list and the file on disk. A video is deleted from its row menu with the
 * delete-file toggle left off, and the deleted videos screen then lists it. Selecting it and
 * pressing restore must empty that list and put both titles back in the database. The already open
 * home screen must show the restored video again without being rebuilt.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * A video deleted in the app (its file kept) is listed on the deleted videos screen and,
 * restored there, is back in the library and on the open home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivityRecoverVideoTest {

    @Test
    public void deletedVideosAreListedAndRestored() throws Exception {
        VideoLibrary.setUp();
        // Screens.freshStart runs before the library is filled and before any activity is built.
        Screens.freshStart();
        // Makes the shadow environment report legacy external storage while this test's activities
        // run.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // beach and hill share a folder and the same numeric arguments, so they differ only by
        // name.
        File beach = VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);

        // Delete beach from its menu, keeping the file.
        List<String> names = VideoLibrary.texts(root, R.id.tv_video_name);
        // The list order is not fixed, so the more button is picked by which row's name starts
        // with "beach": row 0 if the first one does, otherwise row 1.
        VideoLibrary.views(root, R.id.image_more).get(names.get(0).startsWith("beach") ? 0 : 1).performClick();
        Screens.clickText(home.getString(R.string.video_delete));
        // The delete dialog's toggle is turned off only if it starts selected, so the file always
        // stays on disk, as the assertion below requires.
        if (Screens.find(R.id.dialog_commen_delete_select).isSelected()) {
            VideoLibrary.click(Screens.find(R.id.dialog_commen_extra_layout));
        }
        VideoLibrary.click(Screens.find(R.id.dialog_button_ok));
        // The database query returns titles, so after the delete it must hold only hill.mp4; the
        // same query is used after the restore.
        VideoLibrary.await(() -> titles(MediaDatabase.getItemsInSet(1, new MediaSet(-1), false)).equals(Collections.singletonList("hill.mp4")));
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 1);
        assertTrue(beach.exists());

        // The deleted videos screen lists it; select it and restore.
        ActivityRecoverVideo recover = Robolectric.buildActivity(ActivityRecoverVideo.class).setup().get();
        View list = VideoLibrary.content(recover);
        // The deleted videos screen must list beach.mp4 and nothing else.
        VideoLibrary.await(() -> VideoLibrary.texts(list, R.id.watch_item_title).equals(Collections.singletonList("beach.mp4")));
        VideoLibrary.click(VideoLibrary.views(list, R.id.watch_item_title).get(0));
        // Clicking the row's title selects it; the screen's selection set must then hold that one
        // item before restore.
        assertEquals(1, recover.selectedItems.size());
        VideoLibrary.click(recover.findViewById(R.id.btn_restore));
        VideoLibrary.await(() -> VideoLibrary.texts(list, R.id.watch_item_title).isEmpty());
        List<String> restored = titles(MediaDatabase.getItemsInSet(1, new MediaSet(-1), false));
        // Sorting makes the comparison independent of the order the database returns.
        Collections.sort(restored);
        assertEquals(Arrays.asList("beach.mp4", "hill.mp4"), restored);
        // The open home screen lists it again without a pull-to-refresh.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
    }

    /**
     * Collects each item's title in list order; an empty list gives an empty result.
     */
    private static List<String> titles(List<MediaItem> items) {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
