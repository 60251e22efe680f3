package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public final class MainThreadExecutor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
