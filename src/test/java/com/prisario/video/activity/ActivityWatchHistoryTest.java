package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.video.database.watch.WatchHistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * Links played on the link screen are recorded in the watch history, listed newest first
 * (the screen's strip opens the history); an entry can be renamed and deleted from its menu, and
 * the edit mode clears the whole history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivityWatchHistoryTest {

    private ActivityWatchHistory screen;

    @Test
    public void playedLinksAreListedRenamedAndDeleted() throws Exception {
        VideoLibrary.setUp();
        // Links played on the link screen are recorded; its strip opens the whole history.
        ActivityNetWork net = Robolectric.buildActivity(ActivityNetWork.class).setup().get();
        for (String link : new String[]{"first.mp4", "second.mp4", "third.mp4", "not a link"}) {
            net.urlInput.setText(link.contains(" ") ? link : "http://127.0.0.1:8080/" + link);
            VideoLibrary.click(net.findViewById(R.id.ll_play));
        }
        VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(net), R.id.watch_item_title)
                .equals(Arrays.asList("third", "second", "first")));
        while (shadowOf(net).getNextStartedActivity() != null) {
            // the player screens the plays opened
        }
        VideoLibrary.click(net.findViewById(R.id.watch_title_parent));
        Intent open = shadowOf(net).getNextStartedActivity();
        assertEquals(ActivityWatchHistory.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityWatchHistory.class, open).setup().get();
        VideoLibrary.await(() -> titles().equals(Arrays.asList("third", "second", "first")));

        // Rename the newest entry from its menu.
        VideoLibrary.click(VideoLibrary.views(VideoLibrary.content(screen), R.id.watch_item_more).get(0));
        VideoLibrary.clickText(screen.getString(R.string.rename));
        EditText edit = (EditText) newest(R.id.video_rename_edit);
        edit.setText("holiday");
        VideoLibrary.click(newest(R.id.dialog_button_ok));
        VideoLibrary.await(() -> titles().equals(Arrays.asList("holiday", "second", "first")));

        // Delete the second entry from its menu.
        VideoLibrary.click(VideoLibrary.views(VideoLibrary.content(screen), R.id.watch_item_more).get(1));
        VideoLibrary.click(newest(R.id.menu_item_title, screen.getString(R.string.video_delete)));
        VideoLibrary.click(newest(R.id.dialog_button_ok));
        VideoLibrary.await(() -> titles().equals(Arrays.asList("holiday", "first")));

        // Clear all: edit mode, select all, delete, confirm.
        VideoLibrary.click(newest(R.id.main_title_image_edit));
        VideoLibrary.click(newest(R.id.multi_icon));
        assertEquals(2, screen.selectedItems.size());
        VideoLibrary.click(newest(R.id.iv_delete));
        VideoLibrary.click(newest(R.id.dialog_button_ok));
        VideoLibrary.await(() -> titles().isEmpty() && screen.historyItems.isEmpty());
        assertTrue(VideoLibrary.texts(VideoLibrary.content(screen), R.id.empty_text)
                .contains(screen.getString(R.string.video_no_watch_history)));
    }

    /** Turning the screen while an entry's rename dialog is open keeps the history screen up. */
    @Test
    public void renameDialogOpenWhileTurningKeepsTheScreen() throws Exception {
        VideoLibrary.setUp();
        WatchHistoryDatabase.getInstance().record("clip", "http://127.0.0.1:8080/clip.mp4");
        ActivityController<ActivityWatchHistory> controller = Robolectric.buildActivity(ActivityWatchHistory.class).setup();
        screen = controller.get();
        VideoLibrary.await(() -> titles().equals(Collections.singletonList("clip")));
        VideoLibrary.click(VideoLibrary.views(VideoLibrary.content(screen), R.id.watch_item_more).get(0));
        VideoLibrary.clickText(screen.getString(R.string.rename));
        newest(R.id.video_rename_edit);
        screen = controller.recreate().get();
        VideoLibrary.await(() -> titles().equals(Collections.singletonList("clip")));
        // The history database outlives the test; the other case starts from an empty one.
        WatchHistoryDatabase.getInstance().delete(WatchHistoryDatabase.getInstance().getAll());
    }

    private List<String> titles() {
        return VideoLibrary.texts(VideoLibrary.content(screen), R.id.watch_item_title);
    }

    /** The shown view with this id in the newest window that has one. */
    private static View newest(int id) {
        return newest(id, null);
    }

    private static View newest(int id, String text) {
        List<View> windows = VideoLibrary.windows();
        Collections.reverse(windows);
        for (View root : windows) {
            for (View view : VideoLibrary.views(root, id)) {
                if (text == null || text.contentEquals(((android.widget.TextView) view).getText())) {
                    return view;
                }
            }
        }
        throw new AssertionError("no view " + id);
    }
}
