/*
 * Seeds songs through MusicTestFiles and opens the music page. It jumps the pager to page 3 and
 * clicks the row titled Band, which must start ActivityAlbumMusic. That activity is built from the
 * intent and must list Anthem and Ballad but not Talk.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * An artist on the music page's artists tab opens its page (ActivityAlbumMusic with
 * MediaSetDetailFragment) listing its songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityAlbumMusicTest {

    @Test
    public void artistPageOpensWithItsSongs() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.threeSongs();

        MainActivity home = MusicTestFiles.musicPage();
        View root = VideoLibrary.content(home);
        MusicTestFiles.await(() -> root.findViewById(R.id.pager) != null);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(3, false);
        // Rows appear asynchronously, so the test waits until one titled Band is shown before
        // looking it up.
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains("Band"));
        List<String> titles = VideoLibrary.texts(root, R.id.music_item_title);
        // The index of Band in the text list picks the matching view, so texts and views must walk
        // the same rows in the same order.
        VideoLibrary.click(VideoLibrary.views(root, R.id.music_item_title).get(titles.indexOf("Band")));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAlbumMusic.class.getName(), opened.getComponent().getClassName());

        ActivityAlbumMusic artist = Robolectric.buildActivity(ActivityAlbumMusic.class, opened).setup().get();
        View page = VideoLibrary.content(artist);
        MusicTestFiles.await(() -> VideoLibrary.texts(page, R.id.music_item_title).containsAll(Arrays.asList("Anthem", "Ballad")));
        // Talk must be absent, which shows the page lists only this artist's songs.
        assertFalse(VideoLibrary.texts(page, R.id.music_item_title).contains("Talk"));
    }
}
