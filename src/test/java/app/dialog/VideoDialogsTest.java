/*
 * Tests the video and folder rename dialogs and the subtitle offset field, all reached from menus
 * on the home page, using videos created through VideoLibrary. Each rename must refuse a blank or
 * taken name with its own toast while the dialog stays open, and then rename both on disk and in
 * the list. An unchanged video name closes the dialog with the success toast. The offset test
 * builds the home screen twice to show that the stored value is read back.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * A video and a folder are renamed from their menus on the home page (VideoDialogs): the
 * file or folder is renamed on disk and in the lists; an empty or taken name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class VideoDialogsTest {

    /**
     * Set by each rename test before openRename, which reads its menu string from this activity.
     */
    private MainActivity home;

    @Test
    public void renamesAVideoAndAFolderAndRefusesEmptyOrTakenNames() throws Exception {
        VideoLibrary.setUp();
        File beach = VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        VideoLibrary.video("Movies/Other/party.mp4", 150, 5000);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        // Three videos in two folders; the first page lists all three by name.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 3);

        // The row index from the title list picks the matching more button, which assumes titles
        // and buttons are listed in the same order.
        int beachRow = VideoLibrary.texts(root, R.id.tv_video_name).indexOf("beach");
        View beachMore = VideoLibrary.views(root, R.id.image_more).get(beachRow);
        // A refused name keeps the dialog open for another try.
        AlertDialog dialog = openRename(beachMore);
        // One OK: the dialog's own, not a second one from the layout.
        assertFalse(dialog.findViewById(R.id.dialog_button_ok).isShown());
        // Two spaces count as no name for a video, so the input-error toast shows.
        confirm(dialog, R.id.video_rename_edit, "  ");
        assertEquals(home.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        // "hill" is already a video in the same folder, so the name-exists toast shows.
        confirm(dialog, R.id.video_rename_edit, "hill");
        assertEquals(home.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // After both refusals the original file is untouched and the dialog still shows.
        assertTrue(beach.exists() && dialog.isShowing());
        confirm(dialog, R.id.video_rename_edit, "sunset");
        // Only the base name is typed; the .mp4 extension is kept.
        File sunset = new File(beach.getParentFile(), "sunset.mp4");
        // Waits for the file change on disk and the list update together.
        VideoLibrary.await(() -> sunset.exists() && !beach.exists()
                && VideoLibrary.texts(root, R.id.tv_video_name).contains("sunset"));
        assertFalse(VideoLibrary.texts(root, R.id.tv_video_name).contains("beach"));

        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Two folders, Trip and Other.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.video_folder_item_name).size() == 2);
        int tripRow = VideoLibrary.texts(root, R.id.video_folder_item_name).indexOf("Trip");
        View tripMore = VideoLibrary.views(root, R.id.video_folder_item_more).get(tripRow);
        dialog = openRename(tripMore);
        // An empty folder name has its own toast, different from the one for the video field.
        confirm(dialog, R.id.create_folder_et, "");
        assertEquals(home.getString(R.string.video_folder_name_null), ShadowToast.getTextOfLatestToast());
        // The name of a sibling folder is refused.
        confirm(dialog, R.id.create_folder_et, "Other");
        assertEquals(home.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        confirm(dialog, R.id.create_folder_et, "Holiday");
        // Holiday is expected beside Trip, under Movies. Both of Trip's videos move with it,
        // including the renamed sunset.mp4.
        File holiday = new File(sunset.getParentFile().getParentFile(), "Holiday");
        VideoLibrary.await(() -> new File(holiday, "sunset.mp4").exists() && new File(holiday, "hill.mp4").exists()
                && VideoLibrary.texts(root, R.id.video_folder_item_name).contains("Holiday"));
        List<String> folders = VideoLibrary.texts(root, R.id.video_folder_item_name);
        // Sorted because the order of the folder list is not part of the check.
        folders.sort(null);
        assertEquals(Arrays.asList("Holiday", "Other"), folders);
    }

    @Test
    public void anUnchangedNameClosesTheRenameDialogWithSuccess() throws Exception {
        VideoLibrary.setUp();
        File beach = VideoLibrary.video("Movies/beach.mp4", 150, 5000);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.views(root, R.id.image_more).size() == 1);
        AlertDialog dialog = openRename(VideoLibrary.views(root, R.id.image_more).get(0));
        // Typing the current base name leaves the file as it is and still closes the dialog with
        // the success toast.
        confirm(dialog, R.id.video_rename_edit, "beach");
        assertEquals(home.getString(R.string.rename_success), ShadowToast.getTextOfLatestToast());
        assertTrue(beach.exists() && !dialog.isShowing());
    }

    /** Item 2: a subtitle offset set from a video's menu is stored and shown again on a new home screen. */
    @Test
    public void subtitleOffsetIsStoredAndShownAgain() throws Exception {
        VideoLibrary.setUp();
        VideoLibrary.video("Movies/beach.mp4", 150, 5000);
        // Typing 1.5 into the field is enough to store the offset, with no button pressed; it is
        // stored as 1500 ms.
        offsetText(Robolectric.buildActivity(MainActivity.class).setup().get()).setText("1.5");
        VideoLibrary.await(() -> MediaDatabase.getItemsInSet(1, new MediaSet(-1), false).get(0).getSubtitleOffset() == 1500);
        // A second home screen reads the stored 1500 back and shows it as "1.5s".
        assertEquals("1.5s", offsetText(Robolectric.buildActivity(MainActivity.class).setup().get()).getText().toString());
    }

    /** The offset field of the subtitle dialog opened from the menu of the home screen's only video. */
    private static EditText offsetText(MainActivity home) {
        View root = VideoLibrary.content(home);
        // Waits for the single video's more button, since the list fills after the activity
        // starts.
        VideoLibrary.await(() -> VideoLibrary.views(root, R.id.image_more).size() == 1);
        VideoLibrary.click(VideoLibrary.views(root, R.id.image_more).get(0));
        VideoLibrary.clickText(home.getString(R.string.subtitle));
        // The latest dialog is the one the Subtitle menu item opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_offset_time);
    }

    /** Opens the row's menu and picks Rename. */
    private AlertDialog openRename(View more) {
        VideoLibrary.click(more);
        // The menu item is chosen by its visible text.
        VideoLibrary.clickText(home.getString(R.string.rename));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name and confirms. */
    private static void confirm(AlertDialog dialog, int editId, String name) {
        ((EditText) dialog.findViewById(editId)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called with an always-true condition right after the click, before the caller reads the
        // toast or the files.
        VideoLibrary.await(() -> true);
    }
}
