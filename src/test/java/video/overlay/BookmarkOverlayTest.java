/*
 * Drives one bookmark through its whole life on a single clip, starting the player from the home
 * screen twice so the second run shows what was stored. Each step acts on views, then polls with
 * VideoLibrary.await until the screen or the playback controller reflects the change.
 * openBookmarks is the shared route from the player's menu to the panel, and it returns the
 * content view the test searches.
 */
package video.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * A bookmark added at the position is listed, jumps there, is renamed, is still there when
 * the video is opened again, and is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class BookmarkOverlayTest {

    @Test
    public void bookmarkIsAddedListedJumpedToRenamedKeptAndDeleted() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.video("Movies/Trip/clip.mp4", 20000);
        VideoPlayActivity player = PlayerTestFiles.playFromHome("clip");
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        View root = openBookmarks(player);

        // Pauses only after playback passes 3000 ms, then waits until it has stopped, so the
        // position added next no longer moves.
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 3000);
        root.findViewById(R.id.bmk_play).performClick();
        VideoLibrary.await(() -> !controller.isPlaying());
        root.findViewById(R.id.ll_add).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_book_position).size() == 1);
        // The regex accepts 00:02 or 00:03, either of the two readings for a pause just past three
        // seconds.
        assertTrue(VideoLibrary.texts(root, R.id.tv_book_position).get(0).matches("00:0[23]"));

        controller.seekTo(15000);
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 15000);
        // From 15000 ms, clicking the bookmark must bring the position back under 4000, that is,
        // near where the bookmark was added.
        VideoLibrary.click(VideoLibrary.views(root, R.id.tv_book_name).get(0));
        VideoLibrary.await(() -> controller.getCurrentPosition() < 4000);

        VideoLibrary.views(root, R.id.image_more).get(0).performClick();
        VideoLibrary.clickText("Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        // It offers the name the list shows (from the position) and one button row, the dialog's own.
        EditText name = rename.findViewById(R.id.video_rename_edit);
        assertEquals(VideoLibrary.texts(root, R.id.tv_book_name).get(0), name.getText().toString());
        // The layout's own OK row is GONE, so only the AlertDialog's buttons remain, and the
        // positive one saves the name.
        assertEquals(View.GONE, ((View) rename.findViewById(R.id.dialog_button_ok).getParent()).getVisibility());
        name.setText("Intro");
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_book_name).equals(Collections.singletonList("Intro")));

        // Opened again, the video still has its bookmark.
        player.finish();
        VideoPlayActivity again = PlayerTestFiles.playFromHome("clip");
        View root2 = openBookmarks(again);
        VideoLibrary.await(() -> VideoLibrary.texts(root2, R.id.tv_book_name).equals(Collections.singletonList("Intro")));

        VideoLibrary.views(root2, R.id.image_more).get(0).performClick();
        VideoLibrary.clickText("Delete");
        VideoLibrary.await(() -> VideoLibrary.texts(root2, R.id.tv_book_name).isEmpty());
        // The position column empties along with the names.
        assertTrue(VideoLibrary.views(root2, R.id.tv_book_position).isEmpty());
    }

    /** Opens the bookmark panel from the player's menu. */
    private static View openBookmarks(VideoPlayActivity player) {
        View root = VideoLibrary.content(player);
        // The settings button is clicked only after the controls are shown.
        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.text_player_more_item).contains("Bookmarks"));
        // Looks up the row whose text is Bookmarks, wherever it falls in the menu.
        VideoLibrary.click(VideoLibrary.views(root, R.id.text_player_more_item)
                .get(VideoLibrary.texts(root, R.id.text_player_more_item).indexOf("Bookmarks")));
        // ll_add exists once the panel has been shown, which marks the panel as open.
        VideoLibrary.await(() -> root.findViewById(R.id.ll_add) != null);
        return root;
    }
}
