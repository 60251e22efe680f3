package executor;

import java.util.concurrent.ExecutorService;

/**
 * The shared pool for short background jobs of the screens.
 */
public final class ThreadPool {

    private ThreadPool() {
    }

    /** The app's shared background pool ({@link BackgroundExecutor#getExecutor()}). */
    public static ExecutorService getExecutor() {
        return BackgroundExecutor.getExecutor();
    }

    /** True on the main (UI) thread. */
    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** Runs the task on the shared pool. */
    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }
}
