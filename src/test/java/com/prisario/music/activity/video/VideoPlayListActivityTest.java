/*
 * A playlist is created, filled, played from, trimmed, renamed and deleted through the home
 * screen's pager, the video picker, the list chooser and the list's own screen. Robolectric
 * records started activities without launching them, so each screen is built in turn from the
 * intent the previous one started. Every step is checked on screen and, where it persists, through
 * MediaDatabase queries that all pass 1 as their first argument. The smaller tests check that
 * select all survives recreate() on the edit screen and that the drawer entry starts
 * VideoPlayListActivity.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * From the home screen's playlist tab a list is created (an empty name is refused), videos
 * are added to it from the picker and from a video's menu, it opens and plays, a video is removed,
 * and the list is renamed and deleted; the database keeps it between starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class VideoPlayListActivityTest {

    @Test
    public void aPlaylistIsMadeFilledPlayedAndRemoved() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(3, false);
        VideoLibrary.await(() -> root.findViewById(R.id.iv_add_playlist) != null && root.findViewById(R.id.iv_add_playlist).isShown());

        // New list: an empty name keeps the dialog open; a name opens the video picker.
        root.findViewById(R.id.iv_add_playlist).performClick();
        VideoLibrary.await(() -> true);
        EditText name = Screens.find(R.id.new_playlist_edittext);
        // A name of only spaces must be refused, which shows as the name field still being on
        // screen after OK.
        name.setText("  ");
        Screens.find(R.id.dialog_button_ok).performClick();
        assertTrue(Screens.find(R.id.new_playlist_edittext).isShown());
        name.setText("Trip list");
        Screens.find(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> true);
        // After a valid name the next started intent must be the picker.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAddVideoToPlayList.class.getName(), pick.getComponent().getClassName());
        ActivityAddVideoToPlayList picker = Robolectric.buildActivity(ActivityAddVideoToPlayList.class, pick).setup().get();
        View pickerRoot = VideoLibrary.content(picker);
        VideoLibrary.await(() -> VideoLibrary.texts(pickerRoot, R.id.tv_name).contains("Trip"));
        // The picker lists folders first; opening "Trip" shows its videos, and only beach is
        // ticked here, while hill is added later from its menu.
        VideoLibrary.click(VideoLibrary.views(pickerRoot, R.id.tv_name).get(VideoLibrary.texts(pickerRoot, R.id.tv_name).indexOf("Trip")));
        VideoLibrary.await(() -> VideoLibrary.texts(pickerRoot, R.id.video_item_name).contains("beach"));
        // The clickable rows and the name texts are matched by their shared order.
        VideoLibrary.views(pickerRoot, R.id.fl_root).get(VideoLibrary.texts(pickerRoot, R.id.video_item_name).indexOf("beach")).performClick();
        picker.findViewById(R.id.select_media_done).performClick();
        VideoLibrary.await(picker::isFinishing);

        // From a video's menu: "Add to list", then the list.
        List<String> names = VideoLibrary.texts(root, R.id.tv_video_name);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(0, false);
        // Back on page 0, both rows must be listed again before indices are taken from them.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
        names = VideoLibrary.texts(root, R.id.tv_video_name);
        VideoLibrary.views(root, R.id.image_more).get(names.indexOf("hill")).performClick();
        Screens.clickText(home.getString(R.string.add_to_list));
        Intent choose = shadowOf(home).getNextStartedActivity();
        VideoPlayListActivity lists = Robolectric.buildActivity(VideoPlayListActivity.class, choose).setup().get();
        View listsRoot = VideoLibrary.content(lists);
        VideoLibrary.await(() -> VideoLibrary.texts(listsRoot, R.id.music_item_title).contains("Trip list"));
        VideoLibrary.click(VideoLibrary.views(listsRoot, R.id.music_item_title).get(VideoLibrary.texts(listsRoot, R.id.music_item_title).indexOf("Trip list")));
        // Choosing the list must close the chooser at once.
        assertTrue(lists.isFinishing());

        // It persists: a fresh query of the database finds both videos.
        MediaSet set = MediaDatabase.getMediaSetByName("Trip list", 1);
        // The titles carry the file extension and are sorted because the database order is not
        // asserted; both the picker and the menu must have added their video.
        assertEquals(Arrays.asList("beach.mp4", "hill.mp4"), sortedTitles(set));

        // Open it from the playlist tab and play from it.
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(3, false);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains("Trip list"));
        int row = VideoLibrary.texts(root, R.id.music_item_title).indexOf("Trip list");
        // The row's extra text starts with the video count, "2 " for beach and hill.
        assertTrue(VideoLibrary.texts(root, R.id.music_item_extra).get(row).startsWith("2 "));
        VideoLibrary.click(VideoLibrary.views(root, R.id.music_item_title).get(row));
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoPlayListSeconderyActivity playlist = Robolectric.buildActivity(VideoPlayListSeconderyActivity.class, open).setup().get();
        View playlistRoot = VideoLibrary.content(playlist);
        VideoLibrary.await(() -> VideoLibrary.texts(playlistRoot, R.id.tv_video_name).size() == 2);
        List<String> inList = VideoLibrary.texts(playlistRoot, R.id.tv_video_name);
        VideoLibrary.click(VideoLibrary.views(playlistRoot, R.id.tv_video_name).get(inList.indexOf("hill")));
        VideoLibrary.await(() -> true);
        // Tapping hill must start the player; only the intent is checked, the player is not built.
        Intent play = shadowOf(playlist).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        // Remove one video from the list.
        VideoLibrary.views(playlistRoot, R.id.image_more).get(inList.indexOf("beach")).performClick();
        Screens.clickText(home.getString(R.string.video_remove));
        VideoLibrary.await(() -> VideoLibrary.texts(playlistRoot, R.id.tv_video_name).equals(Collections.singletonList("hill")));
        // sortedTitles queries the items again on each call, so the set fetched earlier still
        // shows the removal.
        assertEquals(Collections.singletonList("hill.mp4"), sortedTitles(set));

        // Rename, then delete, from the list's menu on the playlist tab.
        VideoLibrary.await(() -> true);
        // The row is looked up by title again rather than reused from before.
        row = VideoLibrary.texts(root, R.id.music_item_title).indexOf("Trip list");
        VideoLibrary.views(root, R.id.music_item_menu).get(row).performClick();
        Screens.clickText(home.getString(R.string.list_rename));
        ((EditText) Screens.find(R.id.new_playlist_edittext)).setText("Holiday");
        Screens.find(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains("Holiday"));
        // After the rename the row is found by its new title.
        row = VideoLibrary.texts(root, R.id.music_item_title).indexOf("Holiday");
        VideoLibrary.views(root, R.id.music_item_menu).get(row).performClick();
        Screens.clickText(home.getString(R.string.equize_edit_delete));
        // Delete asks for confirmation, and OK carries it out.
        Screens.find(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> !VideoLibrary.texts(root, R.id.music_item_title).contains("Holiday"));
        // The database must keep no playlist with the deleted name.
        for (MediaSet left : MediaDatabase.getPlaylists(1, true, false)) {
            assertTrue(!"Holiday".equals(left.getName()));
        }
    }

    /**
     * The items of the set are read from the database anew, and their titles are returned sorted
     * so the comparisons do not depend on storage order.
     */
    private static List<String> sortedTitles(MediaSet set) {
        List<String> titles = new ArrayList<>();
        for (com.prisario.mediaplayer.entity.MediaItem item : MediaDatabase.getItemsInSet(1, set, false)) {
            titles.add(item.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /** Select all on a list's edit screen still works after the screen was turned. */
    @Test
    public void editScreenSelectsAllAfterTurning() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(home), R.id.tv_video_name).size() == 2);
        // recreate() destroys and rebuilds the screen as a turn would, before select all is
        // pressed.
        VideoPlayListSeconderyEditActivity edit = Robolectric.buildActivity(VideoPlayListSeconderyEditActivity.class).setup().recreate().get();
        View root = VideoLibrary.content(edit);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
        edit.findViewById(R.id.ll_selectAll).performClick();
        // The done button's selected state is the sign that select all took effect.
        assertTrue(edit.findViewById(R.id.select_media_done).isSelected());
    }

    /** Item 6: the drawer's Playlist entry opens the playlist screen. */
    @Test
    public void drawerPlaylistEntryOpensThePlaylists() throws Exception {
        VideoLibrary.setUp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoLibrary.await(() -> true);
        // The drawer entry is clicked without opening the drawer first; only the started intent is
        // checked.
        home.findViewById(R.id.sliding_menu_playlist).performClick();
        assertEquals(VideoPlayListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
