package concurrent;

import android.view.View;

/**
 * Runs a LoopTimer's ticks on a view's message queue, so they stop with the view.
 */
public class DecorViewTarget {
    private final View view;

    public DecorViewTarget(View view) {
        this.view = view;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        view.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        view.removeCallbacks(task);
    }
}
