/*
 * Checks that the lyric editor loads a song's existing .lrc file and that its save menu item
 * writes the edited text back to the file. One song with a sibling noon.lrc is created and scanned
 * so a library row exists. The editor is opened with that row in the "music" extra, its text is
 * replaced, and save is triggered through the toolbar menu. The test then reads the file that the
 * library row's lyric path points at.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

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

import app.mediastore.MediaDatabase;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * The lyric editor opened by its intent shows the song's lyrics; the edited text
 * is saved to the song's lyric file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityLyricEditTest {

    @Test
    public void editedLyricsAreSavedToTheSongsLyricFile() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/noon.mp3", 200000, "noon", "Band");
        File lrc = new File(Environment.getExternalStorageDirectory(), "Music/noon.lrc");
        // The lyric file is written beside the song with the same base name, noon, before the scan
        // runs.
        Files.write(lrc.toPath(), "[00:00.00]Old words\n".getBytes(StandardCharsets.UTF_8));
        MediaScanManager.getInstance().scanMedia(false, true);
        // Only one song is scanned, so index 0 of this library query is that song; the same query
        // is run again later to read the updated lyric path.
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLyricEdit.class).putExtra("music", song);
        ActivityLyricEdit editor = Robolectric.buildActivity(ActivityLyricEdit.class, intent).setup().get();
        EditText input = editor.findViewById(R.id.lrc_edit_input);
        // Waiting until the old text is shown makes sure the editor has loaded the file before its
        // text is replaced below.
        MusicTestFiles.await(() -> input.getText().toString().contains("Old words"));
        input.setText("[00:00.00]New words");
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_lyric_save, 0);

        // The result is checked through a fresh library row, not through song, so the save must
        // have stored the lyric path in the library; the wait ends once that path is non-null.
        MusicTestFiles.await(() -> MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0).getLyricPath() != null);
        File saved = new File(MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0).getLyricPath());
        assertEquals("[00:00.00]New words", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
