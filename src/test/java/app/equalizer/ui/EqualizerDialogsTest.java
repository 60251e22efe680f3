/*
 * Drives the equalizer screen's preset dialogs: it saves the current levels under a name, then
 * renames and deletes the preset from the preset list. Dialogs and rows are found by walking view
 * trees depth first, starting from the newest dialog or window. savedNames reads the stored
 * effects directly, so results are checked apart from the screen. Dropping the effect manager
 * before the second screen makes that screen load the preset from storage.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.EqualizerTestFiles;
import app.online.video.VideoLibrary;
import com.prisario.mediaplayer.equalizer.Effect;
import app.mediastore.EqualizerFacade;
import free.online.hd.video.player.R;

/**
 * The custom levels saved as a preset under a new name (an empty or a used name is
 * refused), renamed and deleted from the equalizer screen; saved presets outlast the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class EqualizerDialogsTest {

    @Test
    public void savesRenamesAndDeletesAPreset() throws Exception {
        PlayerTestFiles.setUp();
        // Clears the effect manager's static instance, so this screen starts on a new manager and
        // not on one left by an earlier test.
        EqualizerTestFiles.setUp();
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        View root = VideoLibrary.content(activity);

        // The custom setting's icon offers to save it.
        enter(root, R.id.equalizer_text_image, "");
        // An empty name is refused with a toast, and nothing is stored.
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(savedNames().isEmpty());
        enter(root, R.id.equalizer_text_image, "Warm");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The screen's label switches to the new preset's name.
        assertEquals("Warm", ((TextView) root.findViewById(R.id.equalizer_text)).getText().toString());

        // A new screen on a new manager lists it; a long press renames it, not to a used name.
        EqualizerTestFiles.setUp();
        // The manager was dropped just above, so the new screen can only list Warm by reading it
        // back from storage.
        activity.finish();
        activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        View root2 = VideoLibrary.content(activity);
        // Opens the preset list; it is opened again before each long press below.
        VideoLibrary.click(root2.findViewById(R.id.equalizer_text_layout));
        longClickText("Warm");
        clickListItem("Rename");
        // Renaming Warm to its own name counts as using a name that already exists.
        submit("Warm");
        assertEquals("The name already exists", ShadowToast.getTextOfLatestToast());
        VideoLibrary.click(root2.findViewById(R.id.equalizer_text_layout));
        longClickText("Warm");
        clickListItem("Rename");
        submit("Bright");
        assertEquals(List.of("Bright"), savedNames());

        VideoLibrary.click(root2.findViewById(R.id.equalizer_text_layout));
        longClickText("Bright");
        clickListItem("Delete");
        assertTrue(savedNames().isEmpty());
        VideoLibrary.click(root2.findViewById(R.id.equalizer_text_layout));
        // After the delete, the reopened list has no visible row showing Bright.
        assertFalse(shows("Bright"));
    }

    /** Clicks the view that opens the name dialog, types the name and presses OK. */
    private static void enter(View root, int id, String name) {
        root.findViewById(id).performClick();
        submit(name);
    }

    private static void submit(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first EditText found in the latest dialog's view tree is taken as the name field.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoLibrary.await(() -> true);
    }

    /**
     * Searches depth first in child order and returns null when the tree holds no EditText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (Effect effect : EqualizerFacade.getEffects(5)) {
            names.add(effect.getName());
        }
        return names;
    }

    /** Clicks the row with this text in the newest list dialog. */
    private static void clickListItem(String text) {
        TextView view = textView(text);
        // The text view is expected to sit directly in the ListView, so its position there picks
        // the item; the last argument is the item id, passed as 0.
        android.widget.ListView list = (android.widget.ListView) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), 0);
        VideoLibrary.await(() -> true);
    }

    private static boolean shows(String text) {
        return textView(text) != null;
    }

    private static void longClickText(String text) {
        TextView view = textView(text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        ((View) view.getParent()).performLongClick();
        VideoLibrary.await(() -> true);
    }

    private static TextView textView(String text) {
        List<View> windows = VideoLibrary.windows();
        // Windows are scanned from the end of the list that VideoLibrary.windows returns, so a
        // match in a later window wins over one in an earlier window.
        for (int w = windows.size() - 1; w >= 0; w--) {
            TextView found = textView(windows.get(w), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView textView(View view, String text) {
        // Only views that are shown count, so text in a hidden view does not match; contentEquals
        // compares characters whatever CharSequence type the text is.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
