package app.launch;

import android.app.Activity;

import com.prisario.music.activity.base.StartupRunnable;

import executor.ThreadPool;

/**
 * Runs the app's start-up work when a screen other than the welcome screen is the first one
 * opened, e.g. from a home-screen shortcut: the same work BaseActivity starts, off the main thread.
 */
public final class LaunchManager {
    private static final LaunchManager INSTANCE = new LaunchManager();

    private LaunchManager() {
    }

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    /** Starts the start-up work for the activity; fromShortcut is kept for callers. */
    public void init(Activity activity, boolean fromShortcut) {
        ThreadPool.getExecutor().execute(new StartupRunnable(activity, 0));
    }
}
