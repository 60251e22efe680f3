package com.prisario.music.activity.base;

import com.prisario.video.activity.ActivityNetWork;

/**
 * Runs shortly after the link screen resumes: fills in a link copied meanwhile.
 */
public class ResumeTask implements Runnable {
    private final ActivityNetWork activity;

    public ResumeTask(ActivityNetWork activity, int type) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed()) {
            activity.fillDetectedLink();
        }
    }
}
