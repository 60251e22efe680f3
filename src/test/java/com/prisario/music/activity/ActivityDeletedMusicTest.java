/*
 * Scans two songs and marks the second as removed by setting its state to 0 and inserting it
 * again, then checks that it is gone from the song titles. ActivityDeletedMusic must list exactly
 * that one song. Selecting it and pressing restore must empty the list and bring both titles back
 * in their original order.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.mediastore.MediaDatabase;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * Songs removed from the library are listed in ActivityDeletedMusic and can be restored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityDeletedMusicTest {

    @Test
    public void removedSongsAreListedAndRestored() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MusicTestFiles.song("Music/ballad.mp3", 200000, "Ballad", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        // Removed from the library only, the way DeleteAction does it without deleting the file.
        List<MediaItem> songs = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false);
        // get(1) relies on the scan returning Anthem before Ballad, which the title checks below
        // also assume.
        MediaItem ballad = songs.get(1);
        ballad.setState(0);
        // Inserting the item again stores its changed state, after which songTitles no longer
        // includes it.
        MediaDatabase.insertMediaItems(Collections.singletonList(ballad));
        assertEquals(Collections.singletonList("Anthem"), MusicTestFiles.songTitles());

        ActivityDeletedMusic deleted = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        RecyclerView list = deleted.findViewById(R.id.recyclerview);
        // The list fills asynchronously; one row means only the removed song is shown.
        MusicTestFiles.await(() -> list.getChildCount() == 1);
        // The row is selected first so that restore has something to act on.
        list.getChildAt(0).performClick();
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        MusicTestFiles.await(() -> list.getChildCount() == 0);
        assertEquals(Arrays.asList("Anthem", "Ballad"), MusicTestFiles.songTitles());
    }
}
