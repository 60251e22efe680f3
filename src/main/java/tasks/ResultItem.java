package tasks;

import android.content.Context;

import taskdata.TaskData;

/**
 * One file operation of a TaskExecutor, on the given data, and whether it succeeded.
 */
public abstract class ResultItem<T extends TaskData> {

    private final T data;
    private boolean success;

    protected ResultItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Carries out the operation, off the main thread; true when it succeeded. */
    public abstract boolean execute(Context context);
}
