/*
 * Robolectric tests cover scanning the music library, each starting from MusicTestFiles.setUp so
 * the database and storage are fresh. The first goes from the music page's empty songs tab to the
 * scan screen. It picks the Music folder in ScanSettingActivity, hands the result back by hand and
 * checks the scan count and library titles. The second rescans a file rewritten with a new
 * duration and a later modified time. The third opens the folder list and compares per-folder
 * counts. The row and count helpers search only the list's attached children and return null until
 * a row appears, so callers poll with await.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.mediastore.MediaDatabase;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import media.scan.MediaScanManager;

import app.media.MusicPreferences;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * From the music page: the scan screen finds the audio files and reports the count; files shorter than the set
 * minimum or in an excluded (.nomedia) folder are left out. The folders to scan are picked in
 * ScanSettingActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ScanMusicActivityTest {

    @Test
    public void scanCountsTheSongsLeavingOutShortAndExcludedFiles() throws Exception {
        MusicTestFiles.setUp();
        // The music page's songs tab is empty at first; its button opens the scan screen.
        MainActivity home = MusicTestFiles.musicPage();
        View root = VideoLibrary.content(home);
        // The empty state appears only after the library loads in the background, so the test
        // waits for its button text.
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.empty_button).contains("Rescan library"));
        VideoLibrary.clickText("Rescan library");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanMusicActivity.class.getName(), opened.getComponent().getClassName());

        // Written after the scan screen's intent is taken but before it is built: a 200 s song in
        // Music, a 30 s one, and a 200 s one in Private.
        File song = MusicTestFiles.song("Music/long.mp3", 200000, "Long Song", "Band");
        MusicTestFiles.song("Music/short.mp3", 30000, "Short Jingle", "Band");
        File secret = MusicTestFiles.song("Private/secret.mp3", 200000, "Secret", "Band");
        // The empty .nomedia file marks Private as excluded.
        assertTrue(new File(secret.getParentFile(), ".nomedia").createNewFile());

        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, opened).setup().get();
        CheckBox ignoreShort = scan.findViewById(R.id.scan_music_ignore_duration);
        ignoreShort.performClick();
        // The tick is stored at once; with it the 30 s file is the one expected to be dropped.
        assertTrue(MusicPreferences.getSharedInstance().isIgnore60Seconds());

        // The folder picker: open the storage volume, tick Music, confirm.
        scan.findViewById(R.id.scan_music_folders).performClick();
        // The picker is started for a result. The test builds it from the recorded intent and
        // later passes its result back with receiveResult, since Robolectric does not route
        // results between activities.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        ScanSettingActivity settings = Robolectric.buildActivity(ScanSettingActivity.class, request.intent).setup().get();
        RecyclerView folders = settings.findViewById(R.id.recyclerview);
        // Folder rows load asynchronously; the first row is the storage volume opened next.
        MusicTestFiles.await(() -> folders.getChildCount() > 0);
        folders.getChildAt(0).performClick();
        MusicTestFiles.await(() -> row(folders, "Music") != null);
        View musicRow = row(folders, "Music");
        musicRow.findViewById(R.id.scan_setting_item_checkbox).performClick();
        settings.findViewById(R.id.scan_setting_path_start).performClick();
        ShadowActivity shadowSettings = shadowOf(settings);
        assertEquals(Activity.RESULT_OK, shadowSettings.getResultCode());
        Intent picked = shadowSettings.getResultIntent();
        // The picked list holds exactly one path, the folder holding long.mp3.
        assertEquals(Collections.singletonList(song.getParent()), picked.getStringArrayListExtra("selectPaths"));
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, picked);

        scan.findViewById(R.id.scan_music_start).performClick();
        TextView result = scan.findViewById(R.id.scan_music_result);
        // The result text stays empty until the scan finishes.
        MusicTestFiles.await(() -> result.length() > 0);
        assertEquals("Songs in the library: 1", result.getText().toString());
        // Of the three files, only the long one in Music reaches the library.
        assertEquals(Collections.singletonList("Long Song"), MusicTestFiles.songTitles());
    }

    /** A rescan writes a changed song back to the library (MediaStoreScanner's update list). */
    @Test
    public void rescanWritesChangedSongsBack() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        // Rewrites the same path with 300000 ms metadata and moves its modified time 10 s later,
        // so the rescan sees the file as changed.
        File changed = MusicTestFiles.song("Music/anthem.mp3", 300000, "Anthem", "Band");
        assertTrue(changed.setLastModified(changed.lastModified() + 10000));
        MediaScanManager.getInstance().scanMedia(false, true);
        List<MediaItem> songs = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false);
        // Still one entry: the rescan updated the stored song rather than adding a second.
        assertEquals(1, songs.size());
        assertEquals(300000, songs.get(0).getDuration());
    }

    /** A folder counts its own songs, not those of a sibling whose name begins with its name. */
    @Test
    public void folderCountLeavesOutASiblingWithALongerName() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        // "Music" is a prefix of "Music2"; Music holds 1 song and Music2 holds 2.
        MusicTestFiles.song("Music2/ballad.mp3", 200000, "Ballad", "Band");
        MusicTestFiles.song("Music2/carol.mp3", 200000, "Carol", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        ScanSettingActivity settings = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        RecyclerView folders = settings.findViewById(R.id.recyclerview);
        MusicTestFiles.await(() -> folders.getChildCount() > 0);
        folders.getChildAt(0).performClick();
        // Waits for the row and its count together, since counts can be filled in after the row
        // shows.
        MusicTestFiles.await(() -> row(folders, "Music2") != null && "2 songs".equals(count(row(folders, "Music2"))));
        assertEquals("1 song", count(row(folders, "Music")));
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.scan_setting_item_extra)).getText().toString();
    }

    /**
     * Matches the exact title text, so "Music" never matches the "Music2" row.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.scan_setting_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
