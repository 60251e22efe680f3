/*
 * Base for a full-screen loading activity. onCreate sets up the window and theme before the
 * superclass runs, applies the subclass layout, builds a LoopTimer over the decor view with a 1000
 * ms interval and timeoutTask, then calls startLoading. The back key does nothing. The timer
 * pauses with the activity and resumes with it unless resumeBlocked is set.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;
import com.prisario.music.activity.base.LoadingTimeoutTask;

import concurrent.DecorViewTarget;
import concurrent.LoopTimer;

import util.ViewUtils;

/**
 * 启动页
 */
public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {
    public final LoadingTimeoutTask timeoutTask = new LoadingTimeoutTask(this, 4);
    public LoopTimer loadingTimer;
    /**
     * While true, onResume leaves the timer paused; this class never assigns it.
     */
    public boolean resumeBlocked;
    public int loadingState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ViewUtils.setupActivity(this);
        ViewUtils.setTransparentStatusBar(getWindow());
        ViewUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Built after setContentView so the decor view exists; onPause and onResume null-check it
        // because it is assigned only here.
        loadingTimer = new LoopTimer(new DecorViewTarget(getWindow().getDecorView()), 1000L,
                () -> { }, timeoutTask);
        startLoading();
    }

    @Override
    public final void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (loadingTimer != null) {
            loadingTimer.pause();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        if (loadingTimer != null && !resumeBlocked) {
            loadingTimer.resume();
        }
    }

    public abstract int getLayoutId();

    public abstract void startLoading();

    public abstract long getTimeoutMillis();
}
