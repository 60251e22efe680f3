package util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs the task each time the view gets shorter after a layout, as when the keyboard opens.
 */
public class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final Runnable task;
    private int lastHeight;

    public ScrollLayoutListener(View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        int height = view.getHeight();
        if (lastHeight != 0 && height < lastHeight) {
            task.run();
        }
        lastHeight = height;
    }
}
