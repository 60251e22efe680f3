/*
 * Links a song to an .lrc file through the lyric search dialog, the lyric list and the file
 * browser, then unlinks it. Each screen is built from the intent the previous screen started, read
 * from the application shadow with getNextStartedActivity. After the pick, the link is checked in
 * the library row, checked again after a rescan of a changed song file, and then cleared by the
 * dialog's reset-link button. The lyric file sits in its own Lyrics folder, apart from the song.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.LyricSearchDialog;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * From the lyric search dialog, browse the storage for an .lrc file; it is linked
 * to the song and persists in the library; the dialog's reset removes the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityLyricListTest {

    @Test
    public void pickedLyricFileIsLinkedAndCanBeRemoved() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/dawn.mp3", 200000, "Dawn", "Band");
        File lrc = new File(Environment.getExternalStorageDirectory(), "Lyrics/words.lrc");
        // mkdirs is needed because Lyrics is a new folder, and Files.write does not create parent
        // directories.
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:01.00]First line\n".getBytes(StandardCharsets.UTF_8));
        MediaScanManager.getInstance().scanMedia(false, true);
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);

        // The search dialog's "choose" button opens the lyric list; its menu opens the browser.
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        LyricSearchDialog.newInstance(song).show(player.getSupportFragmentManager(), null);
        // The dialog is treated as shown once there is more than one window.
        MusicTestFiles.await(() -> VideoLibrary.windows().size() > 1);
        VideoLibrary.clickText(player.getString(R.string.lrc_search_choose));
        Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityLyricList list = Robolectric.buildActivity(ActivityLyricList.class, listIntent).setup().get();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The browse action is picked by position as item 0, so reordering the lyric list's menu
        // changes what this line opens.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent browserIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityLrcBrowser browser = Robolectric.buildActivity(ActivityLrcBrowser.class, browserIntent).setup().get();
        View root = VideoLibrary.content(browser);
        // The root lists the storage volumes; the first is the external storage.
        MusicTestFiles.await(() -> !VideoLibrary.views(root, R.id.lrc_browser_item_title).isEmpty());
        // Clicking the first title opens that volume, where the Lyrics folder is awaited next.
        VideoLibrary.click(VideoLibrary.views(root, R.id.lrc_browser_item_title).get(0));
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.lrc_browser_item_title).contains("Lyrics"));
        clickTitle(root, "Lyrics");
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.lrc_browser_item_title).contains("words.lrc"));
        clickTitle(root, "words.lrc");
        // Clicking the file links it directly, and the library row's lyric path equals the path of
        // words.lrc.
        assertEquals(lrc.getPath(), lyricPathInLibrary());
        // A rescan that rewrites the song's row (its file changed) keeps the link.
        new File(song.getPath()).setLastModified(song.getDateModified() + 60000);
        MediaScanManager.getInstance().scanMedia(false, true);
        assertEquals(lrc.getPath(), lyricPathInLibrary());

        // Reset in the search dialog removes the link again.
        MediaItem linked = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);
        LyricSearchDialog.newInstance(linked).show(player.getSupportFragmentManager(), null);
        MusicTestFiles.await(() -> VideoLibrary.windows().size() > 1);
        VideoLibrary.clickText(player.getString(R.string.lrc_search_reset_link));
        assertNull(lyricPathInLibrary());
    }

    /**
     * Clicks the title whose text equals title, matching texts and views by index, so both lists
     * must come from the same traversal order; a title that is absent gives index -1 and get
     * fails.
     */
    private static void clickTitle(View root, String title) {
        int index = VideoLibrary.texts(root, R.id.lrc_browser_item_title).indexOf(title);
        VideoLibrary.click(VideoLibrary.views(root, R.id.lrc_browser_item_title).get(index));
    }

    /**
     * The first library row is read again on each call, so every assert sees the current database
     * state; null means the song has no linked lyric.
     */
    private static String lyricPathInLibrary() {
        return MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0).getLyricPath();
    }
}
