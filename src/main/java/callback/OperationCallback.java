package callback;

import android.content.Context;

import callbacks.TaskCallback;

import taskdata.TaskData;

import tasks.ResultItem;

/**
 * Hears, on the main thread, the outcome of each task of a file operation. Subclasses override
 * onResult; nothing is done before a task runs.
 */
public abstract class OperationCallback implements TaskCallback {

    @Override
    public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
    }

    @Override
    public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
        onResult(context, task, success);
    }

    /** Called after the task ran; success tells whether it did its work. */
    public void onResult(Context context, ResultItem<? extends TaskData> task, boolean success) {
    }
}
