package callbacks;

import android.content.Context;

import taskdata.TaskData;
import tasks.ResultItem;

/**
 * Told, on the main thread, before each task of a TaskExecutor runs and after it ran.
 */
public interface TaskCallback {
    void onPrepare(Context context, ResultItem<? extends TaskData> task);

    void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success);
}
