/*
 * Tests the edit dialog opened from a song's menu, with one scanned song. An empty title must be
 * refused with the input-error toast while the dialog stays open. Four new tag values must then
 * reach the media database and the visible song list. The dialog is found as the activity's newest
 * fragment and driven through the views of its window.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.LocalLibraryFragment;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * A song's tags edited from its menu (MusicEditDialog) are written to the library and
 * listed; an empty title is refused with the input-error toast and the dialog stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class MusicEditDialogTest {

    @Test
    public void editedTagsPersistAndEmptyTitleIsRefused() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MediaScanManager.getInstance().scanMedia(false, true);
        MainActivity home = MusicTestFiles.musicPage();
        MusicTestFiles.await(() -> titles(home).contains("Anthem"));
        // Index 0 is the menu button of the only song row.
        VideoLibrary.views(page(home), R.id.music_item_menu).get(0).performClick();
        VideoLibrary.clickText(home.getString(R.string.edit_track_info));
        List<androidx.fragment.app.Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // The edit dialog is taken as the newest fragment, the one the menu choice just added.
        MusicEditDialog dialog = (MusicEditDialog) fragments.get(fragments.size() - 1);
        View view = dialog.getDialog().getWindow().getDecorView();

        ((EditText) view.findViewById(R.id.music_edit_name)).setText("");
        view.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(home.getString(R.string.equalizer_edit_input_error), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the dialog showing so the input can be corrected.
        assertTrue(dialog.getDialog().isShowing());

        ((EditText) view.findViewById(R.id.music_edit_name)).setText("Hymn");
        ((EditText) view.findViewById(R.id.music_edit_artist)).setText("Choir");
        ((EditText) view.findViewById(R.id.music_edit_album)).setText("Psalms");
        ((EditText) view.findViewById(R.id.music_edit_genre)).setText("Sacred");
        view.findViewById(R.id.dialog_button_ok).performClick();
        // Waits until the library lists the new title before reading the other tags back.
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().equals(Arrays.asList("Hymn")));
        // Reads the only song back from the media database and compares artist, album and genre
        // with the typed values.
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);
        assertEquals(Arrays.asList("Choir", "Psalms", "Sacred"), Arrays.asList(song.getArtist(), song.getAlbum(), song.getGenre()));
        // The visible row must also show the new title; it is waited for on its own.
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Hymn")));
    }

    /**
     * The view of the library fragment's current page, which may be null before that page is
     * created.
     */
    private static View page(MainActivity home) {
        return ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
    }

    private static List<String> titles(MainActivity home) {
        View page = page(home);
        // An empty list while the page has no view, so waits on the titles keep polling instead of
        // throwing.
        return page == null ? new ArrayList<>() : VideoLibrary.texts(page, R.id.music_item_title);
    }
}
