package com.prisario.music.activity.base;

import com.prisario.adv.base.BaseAppOpenLoadingActivity;

/**
 * One tick of an app-open loading screen's timer. It counts the ticks, one second each; when
 * the screen's timeout has passed while it still loads, the screen is marked timed out and closed.
 */
public class LoadingTimeoutTask implements Runnable {
    private static final long TICK_MILLIS = 1000L;
    private final BaseAppOpenLoadingActivity activity;
    private final int timeoutState;
    private long elapsed;

    /**
     * @param timeoutState the loading state set when the time runs out
     */
    public LoadingTimeoutTask(BaseAppOpenLoadingActivity activity, int timeoutState) {
        this.activity = activity;
        this.timeoutState = timeoutState;
    }

    @Override
    public void run() {
        elapsed += TICK_MILLIS;
        if (activity.loadingState != timeoutState && elapsed >= activity.getTimeoutMillis()) {
            activity.loadingState = timeoutState;
            activity.loadingTimer.pause();
            activity.finish();
        }
    }
}
