package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, keyed by a name: scheduling a name again replaces
 * the pending task of that name, so bursts of calls end in one run.
 */
public final class DelayedTaskRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTaskRunner() {
    }

    public static void schedule(final String key, final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(key, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    public static void postDelayed(String key, Runnable task, long delayMillis) {
        schedule(key, task, delayMillis);
    }

    public static void runDelayed(String key, Runnable task, long delayMillis) {
        schedule(key, task, delayMillis);
    }

    /**
     * Drops the pending task of that name, if any.
     */
    public static void cancel(String key) {
        synchronized (PENDING) {
            Runnable old = PENDING.remove(key);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
    }
}
