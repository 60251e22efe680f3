/*
 * Tests the network-stream dialog opened from the home screen's drawer. Three refused addresses
 * must each show the same hint toast, keep the dialog open and start no activity. A loopback HLS
 * address must then close the dialog, start the video player and become the playback controller's
 * current item.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * The drawer's network-stream entry: an empty or malformed address is refused with a hint; a
 * valid one opens the player on it and becomes the current item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UrlInputListenerTest {

    /**
     * An http loopback address to a .m3u8 playlist, the form of address the test expects the
     * dialog to accept.
     */
    private static final String STREAM = "http://127.0.0.1:8080/live/stream.m3u8";

    @Test
    public void refusesBadAddressesAndPlaysAValidOne() throws Exception {
        VideoLibrary.setUp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.sliding_menu_network).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A refused address keeps the dialog open for another try.
        for (String bad : new String[]{"", "not an address", "ftp://host/video.mp4"}) {
            // Reset so each check reads the toast from this attempt, not one left over from the
            // previous address.
            ShadowToast.reset();
            submit(dialog, bad);
            assertEquals(home.getString(R.string.dialog_network_input_tips), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // None of the refused addresses may have started an activity.
        assertNull(shadowOf(home).peekNextStartedActivity());

        submit(dialog, STREAM);
        // Waits for both the dismissal and the started player, since they may follow the click
        // only after posted work runs.
        VideoLibrary.await(() -> !dialog.isShowing() && shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The typed address becomes the current item's path unchanged.
        assertEquals(STREAM, VideoPlaybackController.getInstance().getCurrentItem().getPath());
    }

    /** Types the address into the stream dialog and confirms. */
    private static void submit(AlertDialog dialog, String address) {
        ((EditText) dialog.findViewById(R.id.et_video_stream)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work so the toast and the dismissal are visible to the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
