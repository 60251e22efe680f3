/*
 * Runs the feedback screen from an empty form to the mail hand-off and back. Tags toggle into a
 * separate selected row, and the submit button tracks whether the text is non-blank. The mail is
 * started for a result, and that result's return brings up the completion dialog. The test idles
 * the main looper after each step that posts work.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.DialogFeedbackCompleted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import free.online.hd.video.player.R;
import helper.EditTextStyler;

/**
 * On the feedback screen the chosen tags and the text make the mail; blank text can't be
 * sent; back from the mail app the completion dialog shows, and its ok closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityFeedbackTest {

    @Test
    public void tagsAndTextMakeTheMailThenTheCompletionDialogShows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditTextStyler.getAudioPermissions());
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        TextView submit = activity.findViewById(R.id.feedback_submit);
        // Submit starts disabled, and whitespace-only text keeps it disabled.
        assertFalse(submit.isEnabled());
        activity.inputEdit.setText("   ");
        assertFalse(submit.isEnabled());

        ViewGroup tags = activity.findViewById(R.id.feedback_tags);
        ViewGroup selected = activity.findViewById(R.id.feedback_flex_selected_tags);
        // Tag 3 clicked twice toggles off again, leaving only the first tag selected.
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();
        tags.getChildAt(3).performClick();
        assertEquals(1, selected.getChildCount());
        assertEquals("Playback problem", ((TextView) selected.getChildAt(0)).getText().toString());

        activity.inputEdit.setText("Songs stop after a minute");
        assertTrue(submit.isEnabled());
        submit.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // The mail chooser is started for a result with request code 12310.
        assertEquals(12310, sent.requestCode);
        Intent mail = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body starts with the tags in brackets, then the text, each followed by a newline;
        // more may follow.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[Playback problem]\nSongs stop after a minute\n"));

        // Delivering RESULT_OK through the same intent brings up the completion dialog once the
        // looper runs.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFeedbackCompleted dialog = null;
        // The loop keeps the last completion dialog found among the fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFeedbackCompleted) {
                dialog = (DialogFeedbackCompleted) fragment;
            }
        }
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK the dialog is dismissed, so getDialog returns null, and the screen finishes.
        assertNull(dialog.getDialog());
        assertTrue(activity.isFinishing());
    }
}
