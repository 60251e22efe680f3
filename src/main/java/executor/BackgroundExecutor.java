package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for work off the main thread, and a maker of named pools.
 */
public final class BackgroundExecutor {

    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    /** The shared background pool. */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = newExecutor("BackgroundExecutor", Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return executor;
    }

    /** Runs the task on the shared background pool. */
    /** Same as {@link #getExecutor()}. */
    public static ExecutorService getInstance() {
        return getExecutor();
    }

    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    /**
     * A pool of up to threadCount threads named name-N; idle threads end after 30 s.
     */
    public static ThreadPoolExecutor newExecutor(final String name, int threadCount) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
