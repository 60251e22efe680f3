/*
 * Runs playlist management on the music page's playlists tab (pager item 1) with three scanned
 * songs. The first test chains create, fill, rename, back up, delete and restore, waiting each
 * time on the tab's titles, a toast or the next started activity. Each step relies on the one
 * before; the restore, for instance, needs the backup taken before the delete. The second test
 * writes an .m3u file before the songs are added, checks the imported songs by title, then opens
 * the playlist's page and drags its first row down. songsOf reads playlist contents from
 * MediaDatabase by name.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.PlaybackSongs;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import executor.BackgroundExecutor;
import free.online.hd.video.player.R;

/**
 * From the music page's playlists tab: a new list refuses an empty or existing name, takes
 * songs from ActivityMusicSelect, is renamed from its menu, and after a backup is deleted and
 * restored (RecoveryListDialog) with its songs. A device playlist (.m3u) is imported with its songs,
 * and its page reorders them by drag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class PlaylistFragmentTest {

    /**
     * Set by each test before the helpers run, and each helper reads the current tab of this page.
     */
    private MainActivity home;

    @Test
    public void playlistsAreCreatedFilledRenamedDeletedAndRestored() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.threeSongs();
        home = MusicTestFiles.musicPage();
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        VideoLibrary.await(() -> titles().contains("My favorite"));

        menu(R.string.new_list);
        // An empty name is refused with a toast.
        name("");
        assertEquals(home.getString(R.string.equalizer_edit_input_error), ShadowToast.getTextOfLatestToast());
        name("Road");
        // peek waits for the activity start without taking it; getNextStartedActivity then takes
        // that intent.
        VideoLibrary.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMusicSelect.class.getName(), select.getComponent().getClassName());
        // The picker is started from the captured intent, so it gets whatever extras the page put
        // in it.
        ActivityMusicSelect picker = Robolectric.buildActivity(ActivityMusicSelect.class, select).setup().get();
        RecyclerView songs = picker.findViewById(R.id.recyclerview);
        VideoLibrary.await(() -> songs.getChildCount() == 3);
        // Rows 0 and 2 are picked, which the assert below expects to be Anthem and Talk.
        songs.getChildAt(0).performClick();
        songs.getChildAt(2).performClick();
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        VideoLibrary.await(() -> titles().contains("Road"));
        assertEquals(Arrays.asList("Anthem", "Talk"), songsOf("Road"));
        menu(R.string.new_list);
        name("Road");
        assertEquals(home.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // The refused name leaves the name dialog open, so it is cancelled before the row menu is
        // used.
        dialog().findViewById(R.id.dialog_button_cancel).performClick();

        rowMenu("Road", R.string.list_rename);
        name("Trip");
        VideoLibrary.await(() -> titles().contains("Trip") && !titles().contains("Road"));

        // The backup is taken before the delete, and the recovery dialog below lists it as its one
        // entry to restore.
        menu(R.string.list_backup);
        VideoLibrary.await(() -> home.getString(R.string.list_backup_succeed).equals(ShadowToast.getTextOfLatestToast()));
        rowMenu("Trip", R.string.list_delete);
        // Confirms the delete prompt that the row menu opened.
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> !titles().contains("Trip"));
        menu(R.string.list_recovery);
        ListView backups = dialog().findViewById(R.id.music_add_listview);
        VideoLibrary.await(() -> backups.getChildCount() == 1);
        backups.performItemClick(backups.getChildAt(0), 0, 0);
        VideoLibrary.await(() -> titles().contains("Trip"));
        // The restored list has the same two songs it had before the delete.
        assertEquals(Arrays.asList("Anthem", "Talk"), songsOf("Trip"));
    }

    @Test
    public void deviceListIsImportedWithItsSongsAndItsPageDragsRows() throws Exception {
        MusicTestFiles.setUp();
        // The list file is indexed before the songs, so the store's ids and the library's differ.
        File root = Environment.getExternalStorageDirectory();
        File list = new File(root, "Music/Harbour Evening.m3u");
        list.getParentFile().mkdirs();
        // The list holds absolute paths under external storage, ballad first and talk second, so
        // the import is expected to give Ballad, Talk in that order.
        Files.write(list.toPath(), Arrays.asList(root + "/Music/ballad.mp3", root + "/Podcasts/talk.mp3"));
        // The cursor is closed at once; only the query on the store's files table at this point
        // matters.
        RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null).close();
        MusicTestFiles.threeSongs();
        home = MusicTestFiles.musicPage();
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        VideoLibrary.await(() -> titles().contains("Harbour Evening"));
        assertEquals(Arrays.asList("Ballad", "Talk"), songsOf("Harbour Evening"));

        // On its page a row dragged one place down moves there and shows in full after the drop.
        // The home screen's own first scan ends first, so its list change does not reload the page mid-drag.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        VideoLibrary.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        View page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
        // The title views and titles() read the same id on the same page, so the index of the
        // list's name picks its title view.
        VideoLibrary.click(VideoLibrary.views(page, R.id.music_item_title).get(titles().indexOf("Harbour Evening")));
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityAlbumMusic playlist = Robolectric.buildActivity(ActivityAlbumMusic.class, opened).setup().get();
        RecyclerView rows = VideoLibrary.content(playlist).findViewById(R.id.recyclerview);
        // Two rows are expected, one for each path in the .m3u file.
        VideoLibrary.await(() -> rows.getChildCount() == 2);
        // The page settles first (its toolbar's app-wall icon is reset 300 ms after the start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rows are laid out before the drag and again after it, before their order is read.
        PlaybackSongs.layout(rows);
        // Moves row 0 down one place, so Ballad, Talk becomes Talk, Ballad.
        PlaybackSongs.dragFirstRowDown(rows, 0, 1);
        PlaybackSongs.layout(rows);
        assertEquals(Arrays.asList("Talk", "Ballad"), VideoLibrary.texts(rows, R.id.music_item_title));
        for (int i = 0; i < 2; i++) {
            // Full opacity with zero tolerance on both rows means neither row is left faded after
            // the drop.
            assertEquals(1f, rows.getChildAt(i).getAlpha(), 0f);
        }
    }

    private void menu(int entry) {
        VideoLibrary.click(home.findViewById(R.id.menu_more));
        // Entries in this menu are matched by their plain label.
        VideoLibrary.clickText(home.getString(entry));
    }

    private void rowMenu(String title, int entry) {
        View page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
        // The menu buttons are taken to line up with the titles, so a title's index picks its
        // row's menu button.
        VideoLibrary.views(page, R.id.music_item_menu).get(titles().indexOf(title)).performClick();
        VideoLibrary.clickText(home.getString(entry));
    }

    /** Types the name into the open name dialog and presses OK. */
    private void name(String name) {
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.new_playlist_edittext)).setText(name);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> true);
    }

    private View dialog() {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // The newest fragment is taken to be the open dialog, and its window's decor view is where
        // the dialog's fields are looked up.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    private List<String> titles() {
        Fragment page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment();
        return page == null || page.getView() == null ? new ArrayList<>() : VideoLibrary.texts(page.getView(), R.id.music_item_title);
    }

    private static List<String> songsOf(String playlist) {
        List<String> titles = new ArrayList<>();
        // Reads the set by name from the database in its stored order, so the checks depend on the
        // database and not on the rows shown.
        for (MediaItem item : MediaDatabase.getItemsInSet(0, MediaDatabase.getMediaSetByName(playlist, 0), false)) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
