package util;

/**
 * A flag shared by the tasks of one job; once cancelled it stays cancelled.
 */
public class CancelFlag {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
