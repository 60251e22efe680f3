package taskdata;

import android.content.Context;

import tasks.ResultItem;

/**
 * Carries out the file operation of each task of a TaskExecutor.
 */
public class TaskHandler {

    /** Runs the task's operation; true when it succeeded. */
    public boolean handle(Context context, ResultItem<? extends TaskData> task) {
        boolean success;
        try {
            success = task.execute(context);
        } catch (Exception e) {
            success = false;
        }
        task.setSuccess(success);
        return success;
    }
}
