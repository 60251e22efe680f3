/*
 * Four videos are laid out on disk and the home list must show all of them before any row is
 * touched. One video's details dialog is checked, then one video is deleted from its menu. A long
 * press opens the multi-select screen, where a second video is ticked, their joint details are
 * checked and both are deleted. The helpers always act on the last entry of
 * VideoLibrary.windows(), the dialog on top, so each dialog is closed or confirmed before the next
 * one opens. Deletions are checked both on disk and in the home list.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * A video's details (VideoInfoDialog) and a selection's (VideosDetailsDialog) show its
 * name, size, duration and path; one video is deleted from its menu, several through
 * VideoEditActivity's multi-select, on disk and from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class VideoEditActivityTest {

    @Test
    public void detailsThenDeleteOneAndSeveral() throws Exception {
        VideoLibrary.setUp();
        // The assertions below read the two numbers as size in KB and duration in ms: b's 200 must
        // show as "200KB" and its 61000 as "01:01".
        File a = VideoLibrary.video("Movies/a.mp4", 150, 5000);
        File b = VideoLibrary.video("Movies/b.mp4", 200, 61000);
        File c = VideoLibrary.video("Movies/c.mp4", 120, 5000);
        File d = VideoLibrary.video("Movies/d.mp4", 300, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        // Row indices are taken from the order of names(root), so all four rows must be listed
        // first.
        VideoLibrary.await(() -> names(root).size() == 4);

        VideoLibrary.click(more(root, "b"));
        VideoLibrary.clickText(home.getString(R.string.video_info));
        assertEquals("b", shown(R.id.tv_video_info_name2));
        assertEquals("200KB", shown(R.id.tv_video_info_size2));
        // 61000 ms is 61 s, which is 1 min 1 s, shown as "01:01".
        assertEquals("01:01", shown(R.id.tv_video_info_duration2));
        assertEquals(b.getPath(), shown(R.id.tv_video_info_path2));
        closeDetails();

        VideoLibrary.click(more(root, "a"));
        VideoLibrary.clickText(home.getString(R.string.video_delete));
        // The extra row is ticked so the file itself goes, which the next line checks through
        // a.exists().
        confirmDeleteWithFile();
        VideoLibrary.await(() -> !a.exists() && names(root).size() == 3);
        assertFalse(names(root).contains("a"));

        // A long press opens the multi-select screen with that video ticked; a tap ticks another.
        List<String> rows = names(root);
        View row = VideoLibrary.views(root, R.id.tv_video_name).get(rows.indexOf("c"));
        // The name text need not take long presses itself, so the loop climbs to the first
        // ancestor that does.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // Robolectric only records the started intent, so the editor is built from it by hand.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        View editRoot = VideoLibrary.content(editor);
        // Three rows remain after a's deletion: c is ticked by the long press and d by the click
        // below.
        VideoLibrary.await(() -> names(editRoot).size() == 3);
        VideoLibrary.click(VideoLibrary.views(editRoot, R.id.tv_video_name).get(names(editRoot).indexOf("d")));
        VideoLibrary.click(editRoot.findViewById(R.id.menu_more));
        VideoLibrary.clickText(editor.getString(R.string.video_info));
        assertEquals(editor.getString(R.string.video_list_videos_count, "2"), shown(R.id.tv_videos_count2));
        // The combined size is 120 + 300 = 420 for c and d; contains is used because the text may
        // carry more than the number.
        assertTrue(shown(R.id.tv_videos_size2).contains("420KB"));
        closeDetails();

        VideoLibrary.click(editRoot.findViewById(R.id.menu_delete));
        confirmDeleteWithFile();
        VideoLibrary.await(() -> !c.exists() && !d.exists());
        VideoLibrary.await(() -> names(root).size() == 1);
        // Only b remains in the list and on disk, so only the two ticked videos were deleted.
        assertEquals(Collections.singletonList("b"), names(root));
        assertTrue(b.exists());
    }

    /**
     * Pressing confirm on the top window closes the details, so the next click reaches the list
     * beneath.
     */
    private static void closeDetails() {
        List<View> windows = VideoLibrary.windows();
        VideoLibrary.click(windows.get(windows.size() - 1).findViewById(R.id.video_info_confirm));
    }

    /** Ticks the dialog's "delete the file too" row and confirms. */
    private static void confirmDeleteWithFile() {
        List<View> windows = VideoLibrary.windows();
        View dialog = windows.get(windows.size() - 1);
        VideoLibrary.click(dialog.findViewById(R.id.dialog_commen_extra_layout));
        VideoLibrary.click(dialog.findViewById(R.id.dialog_button_ok));
    }

    private static List<String> names(View root) {
        return VideoLibrary.texts(root, R.id.tv_video_name);
    }

    private static View more(View root, String name) {
        // The menu buttons and name texts are looked up in the same row order; a name that is not
        // listed gives index -1 and get fails.
        return VideoLibrary.views(root, R.id.image_more).get(names(root).indexOf(name));
    }

    /** The text of the view with this id in the newest window (the dialog on top). */
    private static String shown(int id) {
        List<View> windows = VideoLibrary.windows();
        return VideoLibrary.texts(windows.get(windows.size() - 1), id).get(0);
    }
}
