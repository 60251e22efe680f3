/*
 * Tests online subtitle search and download from the video player's settings menu. A
 * SubtitleServer serves one SRT file from a cache folder, and its search address reaches the app
 * through a system property. A search for the video's name must list that file. The chosen file
 * must be saved into the lyric directory and shown on the video only within its cue's time. A
 * search with no match must end with a toast.
 */
package app.dialog;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Collections;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;
import host.subtitle.SubtitleServer;

/**
 * Online subtitles: a search on the subtitle service (its local replacement here) lists the
 * match and the chosen subtitle is downloaded and shown on the video at its time; a search with no
 * match says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class SubtitleDownloadDialogTest {

    /**
     * Kept in a field so tearDown can stop it after clearing the search property.
     */
    private SubtitleServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("subtitle.search.url");
        server.stop();
    }

    @Test
    public void foundSubtitleIsDownloadedAndShownAndNoMatchSaysSo() throws Exception {
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        served.mkdirs();
        // Writes one SRT cue running from 1 s to 4 s. The file is named after clip.mp4, so a
        // search for "clip" matches it.
        try (Writer out = new FileWriter(new File(served, "clip.en.srt"))) {
            out.write("1\n00:00:01,000 --> 00:00:04,000\nHello there\n\n");
        }
        server = new SubtitleServer(served);
        // Set before the player opens so the app's subtitle search goes to this server.
        System.setProperty("subtitle.search.url", server.getSearchUrl());

        PlayerTestFiles.setUp();
        PlayerTestFiles.video("Movies/Trip/clip.mp4", 20000);
        // Opens the player on the clip from the home screen.
        VideoPlayActivity player = PlayerTestFiles.playFromHome("clip");

        search(player, "clip");
        VideoLibrary.await(() -> VideoLibrary.texts(lastWindow(), R.id.search_result_item_name).size() == 1);
        // Only the start of the result name is checked, so any text the list adds after the file
        // name is allowed.
        assertTrue(VideoLibrary.texts(lastWindow(), R.id.search_result_item_name).get(0).startsWith("clip.en.srt"));
        // The results window is held before the click so the confirm button is pressed in that
        // same window.
        View results = lastWindow();
        VideoLibrary.click(VideoLibrary.views(results, R.id.search_result_item_name).get(0));
        results.findViewById(R.id.subtitle_confirm).performClick();
        // The download is expected in the lyric directory under the served file's name.
        File downloaded = new File(app.media.LyricUtil.getDirectory(), "clip.en.srt");
        VideoLibrary.await(downloaded::isFile);
        assertTrue(new String(java.nio.file.Files.readAllBytes(downloaded.toPath()), "UTF-8").contains("Hello there"));
        // The downloaded subtitle is shown on the video during its line's time (1 s to 4 s) only.
        View video = VideoLibrary.content(player);
        // 2000 ms lies inside the 1000 to 4000 ms cue, so the cue's text must be shown.
        VideoPlaybackController.getInstance().seekTo(2000);
        VideoLibrary.await(() -> VideoLibrary.texts(video, R.id.player_subtitle_view).equals(Collections.singletonList("Hello there")));
        // 6000 ms is after the cue ends, so the subtitle view must still exist but hold an empty
        // string.
        VideoPlaybackController.getInstance().seekTo(6000);
        VideoLibrary.await(() -> VideoLibrary.texts(video, R.id.player_subtitle_view).equals(Collections.singletonList("")));

        // A keyword that matches no served file must end with the no-result toast.
        search(player, "nothing like it");
        VideoLibrary.await(() -> "No subtitles found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Subtitle panel from the player's menu, then its online search with the keyword. */
    private static void search(VideoPlayActivity player, String keyword) {
        View root = VideoLibrary.content(player);
        // Shows the controls first so the settings button can be clicked.
        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        // The settings menu fills in later, so the Subtitle row is found by its text once it is
        // listed.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.text_player_more_item).contains("Subtitle"));
        VideoLibrary.click(VideoLibrary.views(root, R.id.text_player_more_item)
                .get(VideoLibrary.texts(root, R.id.text_player_more_item).indexOf("Subtitle")));
        VideoLibrary.await(() -> root.findViewById(R.id.subtitle_download) != null);
        root.findViewById(R.id.subtitle_download).performClick();
        // The search dialog is taken as the newest window once that window has the keyword field.
        VideoLibrary.await(() -> lastWindow().findViewById(R.id.subtitle_edit) != null);
        View dialog = lastWindow();
        ((EditText) dialog.findViewById(R.id.subtitle_edit)).setText(keyword);
        dialog.findViewById(R.id.subtitle_confirm).performClick();
    }

    /**
     * Returns the last of the windows the helper lists, taken as the one on top.
     */
    private static View lastWindow() {
        java.util.List<View> windows = VideoLibrary.windows();
        return windows.get(windows.size() - 1);
    }
}
