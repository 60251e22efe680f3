package app.task;

import android.os.Looper;

import java.util.concurrent.Executor;

import executor.BackgroundExecutor;

/**
 * Thread checks and the executor for work off the main thread.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Executor getExecutor() {
        return BackgroundExecutor.getExecutor();
    }
}
