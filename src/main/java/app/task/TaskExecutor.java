/*
 * Carries out a list of file tasks in order on whichever thread runs it, and hands every callback,
 * the optional progress dialog and the final report to the main thread. Each hand-off waits until
 * the main-thread job has finished. So a task's onPrepare completes before the task runs, and its
 * onProcess completes before the next task starts. The finish listener receives the task list and
 * the number of tasks the handler reported as successful.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import callbacks.TaskCallback;
import executor.BackgroundExecutor;
import taskdata.TaskData;
import taskdata.TaskHandler;
import tasks.ResultItem;
import util.MainThreadExecutor;

/**
 * Runs a list of file tasks one after another off the main thread (started by TaskManager). The
 * callback hears about each task on the main thread, before and after it runs; the finish
 * listener gets the tasks and the number that succeeded. With showProgress an activity shows a
 * progress dialog meanwhile.
 */
public class TaskExecutor implements Runnable {

    private final Context context;
    private final List<ResultItem<? extends TaskData>> tasks;
    private boolean showProgress;
    private TaskHandler taskHandler = new TaskHandler();
    private TaskCallback taskCallback;
    private TaskFinishListener finishListener;

    public TaskExecutor(Context context, List<ResultItem<? extends TaskData>> tasks) {
        this.context = context;
        // The list is copied, so later changes to the caller's own list affect neither the run nor
        // what the finish listener receives.
        this.tasks = new ArrayList<>(tasks);
    }

    /** The shared background executor for one-off jobs. */
    public static ExecutorService getExecutor() {
        return BackgroundExecutor.getExecutor();
    }

    public TaskExecutor setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public TaskExecutor setTaskHandler(TaskHandler taskHandler) {
        this.taskHandler = taskHandler;
        return this;
    }

    public TaskExecutor setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
        return this;
    }

    public TaskExecutor setFinishListener(TaskFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    @Override
    public void run() {
        // A one-element array lets the main-thread jobs set and later read the dialog from inner
        // classes; it stays null when no dialog is shown.
        final ProgressDialog[] progress = new ProgressDialog[1];
        // A dialog needs an activity window, so with any other context no dialog appears even when
        // showProgress is set.
        if (showProgress && context instanceof Activity) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    progress[0] = new ProgressDialog(context);
                    progress[0].setCancelable(false);
                    progress[0].show();
                }
            });
        }
        int successCount = 0;
        for (final ResultItem<? extends TaskData> task : tasks) {
            if (taskCallback != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        taskCallback.onPrepare(context, task);
                    }
                });
            }
            // Success is whatever the task handler reports; with three tasks of which two succeed,
            // onFinish gets 2.
            final boolean success = taskHandler.handle(context, task);
            if (success) {
                successCount++;
            }
            if (taskCallback != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        taskCallback.onProcess(context, task, success);
                    }
                });
            }
        }
        final int succeeded = successCount;
        // The dialog is dismissed before the finish listener is told, both in the same main-thread
        // job.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progress[0] != null) {
                    progress[0].dismiss();
                }
                if (finishListener != null) {
                    finishListener.onFinish(tasks, succeeded);
                }
            }
        });
    }

    /** Runs the job on the main thread and waits for it. */
    private static void runOnMain(final Runnable job) {
        // The latch blocks the calling thread until the job has run, even if the job throws.
        final CountDownLatch done = new CountDownLatch(1);
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the wait is given up. Later calls on this thread
            // then return without waiting, because await throws at once while the flag is set.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Told on the main thread when every task has run.
     */
    public abstract static class TaskFinishListener {
        public abstract void onFinish(List<ResultItem<? extends TaskData>> results, int successCount);
    }
}
