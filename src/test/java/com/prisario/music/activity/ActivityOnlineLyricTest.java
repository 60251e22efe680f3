/*
 * Runs the online lyric list against a local LyricServer that serves a folder of .lrc files, and
 * points the app at it through the lyric.search.url system property. The song is created and
 * scanned first so the activity receives a library row in its "music" extra. One row, showing the
 * song title, is expected in the list. After that row is clicked and the activity finishes, the
 * library row's lyric file must hold the served text. The finally block clears the property and
 * stops the server whatever the outcome.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import host.lyric.LyricServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.mediastore.MediaDatabase;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * The online lyric list, opened by its intent for a song, lists the lyrics the
 * lyric service finds; the one picked is saved as the song's lyric file and linked to the song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityOnlineLyricTest {

    @Test
    public void pickedOnlineLyricIsSavedAndLinkedToTheSong() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/tune.mp3", 200000, "Tune", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);
        File served = new File(Environment.getExternalStorageDirectory(), "served");
        served.mkdirs();
        Files.write(new File(served, "Band - Tune.lrc").toPath(), "[00:01.00]First line".getBytes(StandardCharsets.UTF_8));
        // A second file with a different artist and title is served as well, so the single row
        // expected below shows that the other file is not listed.
        Files.write(new File(served, "Other - Song.lrc").toPath(), "[00:01.00]Other".getBytes(StandardCharsets.UTF_8));
        LyricServer server = new LyricServer(served);
        System.setProperty("lyric.search.url", server.getSearchUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOnlineLyric.class).putExtra("music", song);
            ActivityOnlineLyric activity = Robolectric.buildActivity(ActivityOnlineLyric.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            // Exactly one row is awaited, because the list fills after the lookup answers.
            MusicTestFiles.await(() -> list.getChildCount() == 1);
            assertEquals("Tune", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

            list.getChildAt(0).performClick();
            // The activity finishing marks the end of the pick, and only then is the lyric path
            // read from the library.
            MusicTestFiles.await(activity::isFinishing);
            File lyric = new File(MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0).getLyricPath());
            assertEquals("[00:01.00]First line", new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Clearing the property keeps this server's URL out of later tests that run in the
            // same JVM.
            System.clearProperty("lyric.search.url");
            server.stop();
        }
    }
}
