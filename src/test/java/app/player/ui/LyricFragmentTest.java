/*
 * Tests the music player's lyric page against .lrc files written beside the songs on emulated
 * storage. It covers following playback across seeks, a song without a file, editing and saving,
 * size and colour settings, and the floating desk lyrics. Each test starts playback through
 * PlaybackSongs and builds the player activity. Where the lyric page is needed, it jumps the
 * ViewPager to page 2 without animation. The current line is read from the first
 * ForegroundColorSpan on the LyricView's text, and dialogs are found as the newest window root
 * from VideoLibrary.windows.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Spanned;
import android.widget.EditText;
import android.text.style.ForegroundColorSpan;

import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.PlaybackSongs;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.lrc.view.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.audio.AudioController;
import app.media.MusicPreferences;
import com.prisario.music.activity.video.PlayerTestFiles;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The player's lyric page follows playback with the .lrc file beside the song,
 * and shows the empty state for a song without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LyricFragmentTest {

    @Test
    public void lyricLinesFollowPlayback() throws Exception {
        // The third line repeats the first text at 4 s, so a repeat can only be told apart by
        // where its highlight starts, not by its words.
        writeLrc("Music/Dawn.lrc", "[00:00.00]First line\n[00:02.00]Second line\n[00:04.00]First line\n");
        PlaybackSongs.play(60000, "Dawn", "Dusk");
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ((ViewPager) player.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        LyricView lyric = player.findViewById(R.id.music_play_lrc);
        // Waiting for a later line, not the first, makes sure the whole file has been laid out
        // before the highlight is read.
        PlaybackSongs.await(() -> lyric.getText().toString().contains("Second line"));
        // At playback start the position falls in the first line's 0 to 2 s range.
        assertEquals("First line", highlighted(lyric));

        // 2500 ms lies between the 2 s and 4 s stamps, so the second line should become current.
        AudioController.getInstance().seekTo(2500, true);
        PlaybackSongs.await(() -> "Second line".equals(highlighted(lyric)));
        // A repeat of the first line is marked at its own place.
        AudioController.getInstance().seekTo(4500, true);
        // At 4500 ms the current text is again "First line". A span start above 0 proves it is the
        // third line, since the first line starts at offset 0.
        PlaybackSongs.await(() -> "First line".equals(highlighted(lyric)) && highlightStart(lyric) > 0);

        // No .lrc is written for Dusk in this test, so moving to it should show the load-failed
        // string.
        AudioController.getInstance().next();
        PlaybackSongs.await(() -> player.getString(R.string.lyric_load_failed).contentEquals(lyric.getText()));
    }

    /**
     * The lyric page's search button, then "edit" opens the lyrics in the edit
     * dialog; the edited text is saved to the song's lyric file and shown on the page.
     */
    @Test
    public void editedLyricsAreSavedAndShown() throws Exception {
        writeLrc("Music/Noon.lrc", "[00:00.00]Old words\n");
        PlaybackSongs.play(60000, "Noon");
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ((ViewPager) player.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        LyricView lyric = player.findViewById(R.id.music_play_lrc);
        PlaybackSongs.await(() -> lyric.getText().toString().contains("Old words"));

        // The button opens a dialog in its own window, so the wait checks for more than one window
        // before searching the newest one.
        player.findViewById(R.id.music_play_right_img).performClick();
        PlaybackSongs.await(() -> VideoLibrary.windows().size() > 1 && !VideoLibrary.views(top(), R.id.dialog_button_search_edit).isEmpty()
                && VideoLibrary.views(top(), R.id.dialog_button_search_edit).get(0).isShown());
        VideoLibrary.click(VideoLibrary.views(top(), R.id.dialog_button_search_edit).get(0));
        PlaybackSongs.await(() -> !VideoLibrary.views(top(), R.id.lrc_edit_input).isEmpty()
                && ((EditText) VideoLibrary.views(top(), R.id.lrc_edit_input).get(0)).getText().toString().contains("Old words"));
        ((EditText) VideoLibrary.views(top(), R.id.lrc_edit_input).get(0)).setText("[00:00.00]New words");
        // The whole text was replaced before OK, so the saved file must hold only the new line.
        VideoLibrary.click(VideoLibrary.views(top(), R.id.dialog_button_ok).get(0));

        // The current item's lyric path is polled until set, since the file is opened straight
        // after.
        PlaybackSongs.await(() -> AudioController.getInstance().getCurrentItem().getLyricPath() != null);
        File saved = new File(AudioController.getInstance().getCurrentItem().getLyricPath());
        // Read back as UTF-8, the same charset writeLrc uses, so the bytes compare as the same
        // string.
        assertEquals("[00:00.00]New words", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        PlaybackSongs.await(() -> lyric.getText().toString().contains("New words"));
    }

    /**
     * The lyric settings' size bar and colour dots restyle the lyric page and
     * persist.
     */
    @Test
    public void lyricSizeAndColourChange() throws Exception {
        writeLrc("Music/Dusk.lrc", "[00:00.00]Evening words\n");
        PlaybackSongs.play(60000, "Dusk");
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ((ViewPager) player.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        LyricView lyric = player.findViewById(R.id.music_play_lrc);
        PlaybackSongs.await(() -> "Evening words".equals(highlighted(lyric)));

        player.findViewById(R.id.music_lyric_setting).performClick();
        PlaybackSongs.await(() -> !VideoLibrary.views(top(), R.id.lyric_seek_bar).isEmpty());
        android.view.View bar = VideoLibrary.views(top(), R.id.lyric_seek_bar).get(0);
        // Dragging along the bar's vertical middle from x=1 to width-1 pushes it to its far end.
        // The checks below expect that end to mean size 22.
        PlayerTestFiles.drag(bar, 1, bar.getHeight() / 2f, bar.getWidth() - 1, bar.getHeight() / 2f);
        // The colour dots are found by their ARGB value used as the view tag.
        VideoLibrary.click(top().findViewWithTag(0xFFF44336));

        float density = player.getResources().getDisplayMetrics().density;
        // Text size is in pixels, so 22 is scaled by density: at density 1.5 the size must reach
        // 33 px.
        PlaybackSongs.await(() -> lyric.getTextSize() == 22 * density);
        Spanned text = (Spanned) lyric.getText();
        // The first colour span marks the current line, so its colour must be the chosen dot's.
        assertEquals(0xFFF44336, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(22, MusicPreferences.getSharedInstance().getLyricTextSize());
        assertEquals(0xFFF44336, MusicPreferences.getSharedInstance().getLyricColor());
    }

    /**
     * With the overlay permission, the lyric settings' desk switch shows the
     * current line in a floating window; the setting persists, and switching off removes it.
     */
    @Test
    public void deskLyricsShowTheCurrentLine() throws Exception {
        writeLrc("Music/Star.lrc", "[00:00.00]Star line\n");
        PlaybackSongs.play(60000, "Star");
        // Overlay drawing is granted before the activity is built, the premise this test checks.
        ShadowSettings.setCanDrawOverlays(true);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        player.findViewById(R.id.music_lyric_setting).performClick();
        PlaybackSongs.await(() -> !VideoLibrary.views(top(), R.id.lyric_desk_select).isEmpty());
        android.view.View desk = VideoLibrary.views(top(), R.id.lyric_desk_select).get(0);
        desk.performClick();

        // The floating line sits in a window of its own, so it is found by scanning every window
        // root.
        PlaybackSongs.await(() -> deskLine() != null && "Star line".contentEquals(deskLine().getText()));
        assertTrue(desk.isSelected());
        assertTrue(MusicPreferences.getSharedInstance().isShowDesktopLyrics());
        desk.performClick();
        // Switching off must take away the window holding the line, since deskLine returns null
        // only when no window contains the id.
        PlaybackSongs.await(() -> deskLine() == null);
        assertFalse(MusicPreferences.getSharedInstance().isShowDesktopLyrics());
    }

    /**
     * Returns the desk line from the first window root that holds it, or null when none does.
     */
    private static android.widget.TextView deskLine() {
        for (android.view.View window : VideoLibrary.windows()) {
            if (window.findViewById(R.id.desk_lrc_line) != null) {
                return window.findViewById(R.id.desk_lrc_line);
            }
        }
        return null;
    }

    /**
     * The newest window is last in the list, so this is the topmost dialog or popup; with no
     * windows the index is -1 and get throws.
     */
    private static android.view.View top() {
        return VideoLibrary.windows().get(VideoLibrary.windows().size() - 1);
    }

    /**
     * Creates parent folders and writes the text as UTF-8 under the storage root, overwriting any
     * earlier file.
     */
    static void writeLrc(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Where the line shown in the current-line colour starts. */
    private static int highlightStart(LyricView view) {
        // Assumes lyrics are loaded: plain text fails the cast, and text without a colour span
        // fails the [0] index.
        Spanned spanned = (Spanned) view.getText();
        return spanned.getSpanStart(spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0]);
    }

    /** The line shown in the current-line colour. */
    static String highlighted(LyricView view) {
        CharSequence text = view.getText();
        // Plain text gives null rather than throwing, so waits can poll this before lyrics load.
        if (!(text instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only the first colour span counts; its start and end bound the current line.
        return spans.length == 0 ? null : text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }
}
