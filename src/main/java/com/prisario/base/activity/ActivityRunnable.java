package com.prisario.base.activity;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.dialog.DialogFeedbackCompleted;

/**
 * Shows the feedback completion dialog once the mail app has returned to the feedback screen.
 */
public class ActivityRunnable implements Runnable {
    private final ActivityFeedback activity;

    public ActivityRunnable(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new DialogFeedbackCompleted().show(activity.getSupportFragmentManager(), null);
    }
}
