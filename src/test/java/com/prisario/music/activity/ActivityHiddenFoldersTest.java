/*
 * Walks a folder's hide and unhide round trip through three screens that share the scanned song
 * list. The home page's folders tab opens the hidden folders screen, whose add action opens a
 * folder picker. Saving in the picker must update both the song titles and the still-open hidden
 * folders screen without rebuilding it. Each await polls because lists fill asynchronously after
 * scans and page changes.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.online.video.VideoLibrary;

import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * From the music page's folders tab: hiding a folder (ActivityHiddenFoldersAdd) removes its
 * songs from the lists; unhiding it from ActivityHiddenFolders brings them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityHiddenFoldersTest {

    @Test
    public void hidingAFolderRemovesItsSongsAndUnhidingBringsThemBack() throws Exception {
        MusicTestFiles.setUp();
        // Two songs in two folders, so hiding one folder should leave exactly one song.
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MusicTestFiles.song("Podcasts/talk.mp3", 200000, "Talk", "Host");
        MediaScanManager.getInstance().scanMedia(false, true);
        // Both titles are listed before any folder is hidden.
        assertEquals(Arrays.asList("Anthem", "Talk"), MusicTestFiles.songTitles());

        // From the home screen's music page, folders tab: its last entry opens the hidden folders.
        MainActivity home = MusicTestFiles.musicPage();
        View root = VideoLibrary.content(home);
        MusicTestFiles.await(() -> root.findViewById(R.id.pager) != null);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(5, false);
        // Page 5 holds the folders tab; the test waits until its last entry is laid out.
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains("Hidden folders"));
        // (The genres page next to it is laid out too.)
        List<String> titles = VideoLibrary.texts(root, R.id.music_item_title);
        // The two folders come in order, and the hidden folders entry follows them directly.
        assertEquals(titles.indexOf("Music") + 1, titles.indexOf("Podcasts"));
        assertEquals(titles.indexOf("Podcasts") + 1, titles.indexOf("Hidden folders"));
        // The entry is clicked through the view at the same index as its title, so the texts and
        // views lists must line up.
        VideoLibrary.click(VideoLibrary.views(root, R.id.music_item_title).get(titles.indexOf("Hidden folders")));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityHiddenFolders.class.getName(), opened.getComponent().getClassName());
        ActivityHiddenFolders hidden = Robolectric.buildActivity(ActivityHiddenFolders.class, opened).setup().get();
        Toolbar toolbar = hidden.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_add, 0);
        Intent addIntent = shadowOf(hidden).getNextStartedActivity();
        ActivityHiddenFoldersAdd add = Robolectric.buildActivity(ActivityHiddenFoldersAdd.class, addIntent).setup().get();
        RecyclerView folders = add.findViewById(R.id.recyclerview);
        // The picker lists the two scanned folders.
        MusicTestFiles.await(() -> folders.getChildCount() == 2);
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = folders.getChildAt(i).findViewById(R.id.music_item_title);
            // Only the Podcasts row is tapped, which selects that folder alone.
            if ("Podcasts".equals(name.getText().toString())) {
                folders.getChildAt(i).performClick();
            }
        }
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Saving closes the picker, and the song list is checked only after that.
        MusicTestFiles.await(add::isFinishing);
        assertEquals(Collections.singletonList("Anthem"), MusicTestFiles.songTitles());

        // The hidden folders screen hears of the change and lists the folder; its button unhides it.
        RecyclerView list = hidden.findViewById(R.id.recyclerview);
        MusicTestFiles.await(() -> list.getChildCount() == 1);
        assertEquals("Podcasts", ((TextView) list.getChildAt(0).findViewById(R.id.music_item_title)).getText().toString());
        // The row's menu button unhides the folder, which empties this list and restores its song.
        list.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
        MusicTestFiles.await(() -> list.getChildCount() == 0);
        assertEquals(Arrays.asList("Anthem", "Talk"), MusicTestFiles.songTitles());
    }

    /** With no folder to list, the folders tab still shows the hidden folders' entry, not its empty view. */
    @Test
    public void withNoFolderListedTheHiddenFoldersEntryIsShown() throws Exception {
        MusicTestFiles.setUp();
        MediaScanManager.getInstance().scanMedia(false, true);
        // No song was added, so the scan leaves the folders tab with no folder to list.
        View root = VideoLibrary.content(MusicTestFiles.musicPage());
        MusicTestFiles.await(() -> root.findViewById(R.id.pager) != null);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(5, false);
        // isShown requires the entry to be visible, not merely present, so an empty view covering
        // the list would fail the wait.
        MusicTestFiles.await(() -> VideoLibrary.views(root, R.id.music_item_title).stream()
                .anyMatch(view -> view.isShown() && "Hidden folders".contentEquals(((TextView) view).getText())));
    }
}
