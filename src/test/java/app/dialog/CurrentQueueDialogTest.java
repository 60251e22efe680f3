/*
 * Tests the current-queue dialog that the queue activity's list button opens. One test moves,
 * removes, plays and clears songs, checking the audio controller's queue after each action. The
 * other taps the button twice quickly and counts the dialogs. Helpers read titles from the
 * controller's queue and from the laid-out rows. They also find a dialog among the activity's
 * fragments and their direct children.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.PlaybackSongs;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import free.online.hd.video.player.R;

/**
 * The queue dialog of the mini controller lists the queue; a drag on a row's handle moves
 * its song, its remove button removes one, a tap plays one, and the delete button clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CurrentQueueDialogTest {

    /**
     * Titles in the audio controller's queue order; the row actions are checked against this, not
     * against the rows on screen.
     */
    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : AudioController.getInstance().getQueue(false)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Reads only the row views currently attached, so the list must be laid out first and may show
     * fewer rows than the queue holds.
     */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.current_list_music_title)).getText().toString());
        }
        return titles;
    }


    /**
     * Searches top-level fragments and then their direct child fragments, returning the first
     * instance of the type. Deeper nesting is not searched, and null means no match.
     */
    private static Fragment dialog(ActivityMusicQueue activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Test
    public void queueListsMovesRemovesPlaysAndClears() throws Exception {
        // Starts playback of a queue holding the songs A, B, C and D.
        PlaybackSongs.play(60000, "A", "B", "C", "D");
        ActivityMusicQueue activity = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        activity.findViewById(R.id.main_list).performClick();
        // Idling the main looper lets the dialog's fragment transaction run before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CurrentQueueDialog queueDialog = (CurrentQueueDialog) dialog(activity, CurrentQueueDialog.class);
        RecyclerView list = queueDialog.getView().findViewById(R.id.current_list_listview);
        // Lays the list out so its rows exist as child views for rowTitles to read.
        PlaybackSongs.layout(list);
        assertEquals(List.of("A", "B", "C", "D"), rowTitles(list));

        // Drag "A" by its handle one row down.
        PlaybackSongs.dragFirstRowDown(list, R.id.current_list_drag, 3);
        // With 3 passed as the distance, A ends up after B, C and D in the controller's queue.
        assertEquals(List.of("B", "C", "D", "A"), queueTitles());

        // Remove "B", then play "D".
        int b = queueTitles().indexOf("B");
        list.findViewHolderForAdapterPosition(b).itemView.findViewById(R.id.current_list_remove).performClick();
        // Waits until B is gone before reading D's position. From B, C, D, A the removal leaves C,
        // D, A, so D moves from index 2 to 1.
        PlaybackSongs.await(() -> !queueTitles().contains("B"));
        int d = queueTitles().indexOf("D");
        // Laid out again so a view holder exists at D's shifted position.
        PlaybackSongs.layout(list);
        list.findViewHolderForAdapterPosition(d).itemView.performClick();
        // Both D as the current title and a playing state must hold, so a tap that only selected D
        // would not pass.
        PlaybackSongs.await(() -> "D".equals(PlaybackSongs.currentTitle()) && AudioController.getInstance().isPlaying());

        // Clear it after confirming.
        queueDialog.getView().findViewById(R.id.current_list_delete).performClick();
        // Idle so the confirmation dialog is added before dialog() searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog confirm = (CommonDialog) dialog(activity, CommonDialog.class);
        confirm.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Confirming must empty the queue, and playback must have stopped with it.
        PlaybackSongs.await(() -> AudioController.getInstance().getQueueSize() == 0);
        assertTrue(!AudioController.getInstance().isPlaying());
    }

    @Test
    public void quickSecondTapOpensOneQueueDialog() throws Exception {
        // Starts playback with a two-song queue before the queue activity is built.
        PlaybackSongs.play(60000, "A", "B");
        ActivityMusicQueue activity = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        // The last guarded tap was two seconds ago; now the queue button is tapped twice quickly.
        java.lang.reflect.Field lastClick = app.media.ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, System.currentTimeMillis() - 2000);
        View button = activity.findViewById(R.id.main_list);
        button.performClick();
        button.performClick();
        // Idle so any fragment transactions from both taps have run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        int dialogs = 0;
        // Counts at the same two levels dialog() searches: the activity's fragments and their
        // direct children.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            dialogs += fragment instanceof CurrentQueueDialog ? 1 : 0;
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                dialogs += child instanceof CurrentQueueDialog ? 1 : 0;
            }
        }
        assertEquals(1, dialogs);
    }
}
