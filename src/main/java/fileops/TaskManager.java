package fileops;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.TaskExecutor;

/**
 * Runs file-task executors one at a time on a thread of their own, in the order they came.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(TaskExecutor taskExecutor) {
        executor.execute(taskExecutor);
    }
}
