package task;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.ListUtils;

/**
 * Runs tagged {@link Task}s one after another on a background thread. Tasks still waiting can be
 * cancelled by a filter on their tags.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Task> pending = new LinkedList<>();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Queues the task; it runs unless cancelled before its turn. */
    public void execute(final Task task) {
        synchronized (pending) {
            pending.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean cancelled;
                synchronized (pending) {
                    cancelled = !pending.remove(task);
                }
                if (!cancelled) {
                    task.run();
                }
            }
        });
    }

    /** Drops the waiting tasks the filter accepts; running tasks finish. */
    public void cancel(ListUtils.Filter<Task> filter) {
        synchronized (pending) {
            for (Iterator<Task> iterator = pending.iterator(); iterator.hasNext(); ) {
                if (filter.accept(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }
}
