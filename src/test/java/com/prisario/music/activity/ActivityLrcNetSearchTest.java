/*
 * Follows a lyric lookup from the search dialog to the web search screen and back to the song
 * record. The dialog is shown over an unrelated host activity, and its online button's intent
 * builds ActivityLrcNetSearch. The screen's OK button saves the clipboard text. The song is then
 * re-read from MediaDatabase to find the lyric path it was linked to.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lb.library.web.SimpleWebView;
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
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * The lyric search dialog opens the web search on an address built from the song;
 * text copied there is saved as the song's lyric file and linked to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityLrcNetSearchTest {

    @Test
    public void webSearchOpensForTheSongAndCopiedLyricsAreSaved() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/tune.mp3", 200000, "Tune", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        // The same query is repeated after saving, so the lyric path is read from a fresh record.
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);

        // The host only supplies a fragment manager for the dialog.
        ActivityDeletedMusic host = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        LyricSearchDialog.newInstance(song).show(host.getSupportFragmentManager(), null);
        // Showing a dialog is not immediate, so the test waits until a fragment is attached.
        MusicTestFiles.await(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        // The dialog is taken to be the first fragment.
        LyricSearchDialog dialog = (LyricSearchDialog) host.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.dialog_button_search_online).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityLrcNetSearch search = Robolectric.buildActivity(ActivityLrcNetSearch.class, intent).setup().get();
        // The query joins lyrics, the title with .lrc appended, and the artist with plus signs:
        // Tune by Band gives lyrics+Tune.lrc+Band.
        assertEquals("https://www.google.com/search?q=lyrics+Tune.lrc+Band",
                shadowOf(((SimpleWebView) search.findViewById(R.id.lrc_web_view)).getWebView()).getLastLoadedUrl());

        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        // The OK button takes this clipboard text as the lyric.
        clipboard.setPrimaryClip(ClipData.newPlainText("lyrics", "[00:01.00]First line"));
        search.findViewById(R.id.dialog_button_ok).performClick();
        MusicTestFiles.await(search::isFinishing);
        File lyric = new File(MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0).getLyricPath());
        // trim drops surrounding whitespace, so only the copied line is compared.
        assertEquals("[00:01.00]First line", new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8).trim());
        // The saved file's name begins with the song's title.
        assertTrue(lyric.getName().startsWith("Tune"));
    }

    /** Opened with a name but no song, the search is for the name alone. */
    @Test
    public void webSearchWithoutASongUsesTheName() throws Exception {
        MusicTestFiles.setUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLrcNetSearch.class).putExtra("KEY_MUSIC_NAME", "Tune");
        ActivityLrcNetSearch search = Robolectric.buildActivity(ActivityLrcNetSearch.class, intent).setup().get();
        // Without an artist, the query ends after the name with .lrc appended.
        assertEquals("https://www.google.com/search?q=lyrics+Tune.lrc",
                shadowOf(((SimpleWebView) search.findViewById(R.id.lrc_web_view)).getWebView()).getLastLoadedUrl());
    }
}
