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
}
