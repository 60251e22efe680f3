package listeners;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivityFeedback;

/**
 * The feedback screen's buttons: 0 - back; 1 - submit: the mail with the tags, text and
 * attachments goes to a mail app, whose return (request 12310) shows the completion dialog.
 */
public class FeedbackClickListener implements View.OnClickListener {
    private final ActivityFeedback activity;
    private final int type;

    public FeedbackClickListener(ActivityFeedback activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            activity.onBackPressed();
        } else if (type == 1) {
            String text = activity.inputEdit.getText().toString().trim();
            Intent mail = activity.feedbackInfo.buildIntent(text);
            activity.startActivityForResult(Intent.createChooser(mail, null), 12310);
        }
    }
}
