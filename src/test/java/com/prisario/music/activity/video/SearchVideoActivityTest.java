/*
 * Two Robolectric tests seed three videos in two folders and wait for the home list to show all
 * three, then drive the search screen's query field. The first types queries in turn and waits on
 * each result count before comparing names. The second resets the player state, searches, plays
 * the one match, and checks the queue length.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * The home page's search opens SearchVideoActivity, where typing part of a name lists the
 * videos whose names hold it, in any case; a query nothing matches lists none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class SearchVideoActivityTest {

    @Test
    public void typingPartOfANameListsTheMatchingVideos() throws Exception {
        VideoLibrary.setUp();
        // The names are picked so that "beach" matches two files in different case and folders,
        // "sky" matches one, and "zzz" none.
        VideoLibrary.video("Movies/Beach Day.mp4", 150, 5000);
        VideoLibrary.video("Movies/Night Sky.mp4", 150, 5000);
        VideoLibrary.video("DCIM/beach_2.mp4", 150, 5000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 3);

        VideoLibrary.click(homeRoot.findViewById(R.id.menu_search));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), opened.getComponent().getClassName());
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, opened).setup().get();
        View root = VideoLibrary.content(search);
        // The query box is the search view's inner text field, found by the Material library's id
        // rather than an app id.
        EditText query = (EditText) VideoLibrary.views(root, com.google.android.material.R.id.search_src_text).get(0);

        query.setText("BEACH");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
        // The adapter's order is not asserted: sortedNames ignores case, and "Beach Day" comes
        // before "beach_2" because a space sorts before an underscore.
        assertEquals(Arrays.asList("Beach Day", "beach_2"), sortedNames(root));
        query.setText("sky");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 1);
        assertEquals(Collections.singletonList("Night Sky"), sortedNames(root));
        query.setText("zzz");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).isEmpty());
        // An empty query is no filter (onQueryTextChange): every video shows again.
        query.setText("");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 3);
    }

    /** Item 3: a video played from the search is queued with the other videos of its folder. */
    @Test
    public void aFoundVideoPlaysWithItsFolder() throws Exception {
        // PlayerTestFiles.setUp drops the static player and empties the event bus, so the queue
        // counted below belongs to this test alone.
        PlayerTestFiles.setUp();
        VideoLibrary.video("Movies/Beach Day.mp4", 150, 5000);
        VideoLibrary.video("Movies/Night Sky.mp4", 150, 5000);
        VideoLibrary.video("DCIM/beach_2.mp4", 150, 5000);
        View homeRoot = VideoLibrary.content(Robolectric.buildActivity(MainActivity.class).setup().get());
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 3);
        // Built with no intent, unlike the first test, which follows the home page's search
        // button.
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        View root = VideoLibrary.content(search);
        ((EditText) VideoLibrary.views(root, com.google.android.material.R.id.search_src_text).get(0)).setText("day");
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 1);
        VideoLibrary.click(VideoLibrary.views(root, R.id.tv_video_name).get(0));
        // "day" matches only Beach Day in Movies, which also holds Night Sky. A queue of two
        // therefore means its folder was queued, and beach_2 in DCIM was not.
        VideoLibrary.await(() -> VideoPlaybackController.getInstance().getQueueCount() == 2);
    }

    /**
     * Sorts the shown names ignoring case, in place on the list texts returns, so assertions do
     * not depend on the adapter's order.
     */
    private static java.util.List<String> sortedNames(View root) {
        java.util.List<String> names = VideoLibrary.texts(root, R.id.tv_video_name);
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
