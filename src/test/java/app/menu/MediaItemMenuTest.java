/*
 * Drives the music page of MainActivity under Robolectric through row menus. menuOf waits for a
 * title on the current page, taps the menu button in that row and then the entry's text. page and
 * titles read the page shown by LocalLibraryFragment, dialogView reaches the newest dialog, and
 * queue reads AudioController's queue. Results are checked in the queue, the playlist database,
 * the files, the media store and the default ringtone, mostly by polling with MusicTestFiles.await
 * until they appear.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.audio.AudioController;
import app.fragment.LocalLibraryFragment;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import free.online.hd.video.player.R;

/**
 * From the music page: a song's menu (MediaItemMenu) plays it next, queues it, opens the
 * playlist picker (led by My favorite), sets it as the ringtone once the settings grant is given,
 * shows its details (MusicEditDialog) and deletes it after confirmation; a folder's menu
 * (MediaSetListMenu) hides the folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class MediaItemMenuTest {

    @Test
    public void songAndFolderMenuEntriesRunTheirActions() throws Exception {
        MusicTestFiles.setUp();
        List<File> songs = MusicTestFiles.threeSongs();
        File anthem = songs.get(0);
        File ballad = songs.get(1);
        MainActivity home = MusicTestFiles.musicPage();
        // The page fills in after start, so the test waits for all three songs before using any
        // menu.
        MusicTestFiles.await(() -> titles(home).size() == 3);

        menuOf(home, "Anthem", R.string.add_to_queue);
        menuOf(home, "Talk", R.string.play_next);
        // Anthem is queued first, and Talk, added with play next, comes right after it.
        assertEquals(Arrays.asList("Anthem", "Talk"), queue());
        menuOf(home, "Talk", R.string.add_to_list);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPlaylistSelect.class.getName(), picker.getComponent().getClassName());
        // The picker's lists are led by My favorite, which takes the song.
        ActivityPlaylistSelect lists = Robolectric.buildActivity(ActivityPlaylistSelect.class, picker).setup().get();
        RecyclerView rows = lists.findViewById(R.id.recyclerview);
        MusicTestFiles.await(() -> rows.getChildCount() > 1);
        // My favorite is expected at child 1 of the picker's list. Tapping it and then the add
        // button stores Talk in the set read back through new MediaSet(1).
        assertEquals(home.getString(R.string.my_favrite), ((TextView) rows.getChildAt(1).findViewById(R.id.music_item_title)).getText().toString());
        rows.getChildAt(1).performClick();
        lists.findViewById(R.id.add_to_list).performClick();
        MusicTestFiles.await(() -> MediaDatabase.getItemsInSet(0, new MediaSet(1), false).size() == 1);
        assertEquals("Talk", MediaDatabase.getItemsInSet(0, new MediaSet(1), false).get(0).getTitle());

        menuOf(home, "Anthem", R.string.edit_track_info);
        View details = dialogView(home);
        // The details dialog shows the file's full path, not only its title.
        assertEquals(anthem.getPath(),
                ((android.widget.TextView) details.findViewById(R.id.tv_music_detail_path)).getText().toString());
        details.findViewById(R.id.dialog_button_cancel).performClick();

        // Delete asks first; with its box ticked the file goes too.
        menuOf(home, "Ballad", R.string.video_delete);
        dialogView(home).findViewById(R.id.dialog_commen_extra_layout).performClick();
        dialogView(home).findViewById(R.id.dialog_button_ok).performClick();
        // Both checks are needed: the file must be gone from disk and Ballad gone from the song
        // list.
        MusicTestFiles.await(() -> !ballad.exists() && !MusicTestFiles.songTitles().contains("Ballad"));

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(5, false);
        // Page 5 of the pager lists folders by title, Podcasts among them.
        MusicTestFiles.await(() -> titles(home).contains("Podcasts"));
        VideoLibrary.views(page(home), R.id.music_item_menu).get(titles(home).indexOf("Podcasts")).performClick();
        VideoLibrary.clickText(home.getString(R.string.hide_from_list));
        // Ballad is already deleted, so only Anthem remaining after Podcasts is hidden shows that
        // Talk was the song in that folder.
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().equals(Collections.singletonList("Anthem")));
    }

    @Test
    public void ringtoneEntrySetsTheSongsMediaStoreRowOnceTheGrantIsGiven() throws Exception {
        MusicTestFiles.setUp();
        // A picture beside the songs takes a media store id too, so the store's ids and the library's differ.
        File cover = new File(Environment.getExternalStorageDirectory(), "Music/cover.jpg");
        cover.getParentFile().mkdirs();
        cover.createNewFile();
        File anthem = MusicTestFiles.threeSongs().get(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        VideoLibrary.click(home.findViewById(R.id.sliding_menu_music));

        // Without the grant the entry opens the settings screen; back from it with the grant, the song is set.
        shadowOf(home.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), home.getPackageName(), AppOpsManager.MODE_DEFAULT);
        menuOf(home, "Anthem", R.string.dlg_ringtone);
        // With the mode at default, the entry only opens the write-settings screen and sets no
        // ringtone yet.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // Taking the activity through stop, restart and resume stands for coming back from the
        // settings screen, which is when the ringtone gets applied.
        controller.pause().stop().restart().start().resume();
        String anthemRow;
        // The song's id is read from the media store by file path, because that id differs from
        // the library's.
        try (Cursor cursor = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{anthem.getPath()}, null)) {
            cursor.moveToFirst();
            anthemRow = cursor.getString(0);
        }
        // Polls until a default ringtone exists, then checks that it points at Anthem's media
        // store row.
        MusicTestFiles.await(() -> RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE) != null);
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, anthemRow),
                RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * The menu button is picked at the title's index, so the page must show one menu button per
     * title, in the same order.
     */
    private static void menuOf(MainActivity home, String title, int entry) throws InterruptedException {
        MusicTestFiles.await(() -> titles(home).contains(title));
        VideoLibrary.views(page(home), R.id.music_item_menu).get(titles(home).indexOf(title)).performClick();
        VideoLibrary.clickText(home.getString(entry));
    }

    private static View page(MainActivity home) {
        // The view of the library's current inner fragment is the page that menus and titles are
        // read from.
        return ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
    }

    private static List<String> titles(MainActivity home) {
        View page = page(home);
        // A page not yet created gives an empty list rather than null, so await can keep polling.
        return page == null ? new ArrayList<>() : VideoLibrary.texts(page, R.id.music_item_title);
    }

    private static View dialogView(MainActivity home) {
        // The last fragment added is taken to be the open dialog, and its window's decor view
        // holds the buttons.
        List<androidx.fragment.app.Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : AudioController.getInstance().getQueue(false)) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
