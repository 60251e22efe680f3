/*
 * Base for overlays drawn over the video player. show builds the view lazily through createView,
 * optionally makes it swallow touches, applies a background and adds it to the activity's overlay
 * container; hide removes it from its parent. The view is kept after hide and reused by the next
 * show unless needsRecreate asks for a new one. A nested task runs doInBackground on the
 * background executor and posts the result to onPostExecute on the UI thread, skipping each step
 * once the activity is destroyed.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import executor.BackgroundExecutor;
import com.lb.library.DensityUtil;
import util.ViewUtil;

public abstract class VideoOverlay {
    protected VideoPlayActivity activity;
    /**
     * Null until the first show, and non-null but without a parent after hide.
     */
    protected View overlayView;

    protected void onPostExecute(Object value, Object result) {
    }

    public VideoOverlay(VideoPlayActivity videoPlayActivity) {
        this.activity = videoPlayActivity;
    }

    protected void addToLayout() {
        FrameLayout frameLayout = this.activity.getOverlayContainer();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
        layoutParams.gravity = Gravity.CENTER;
        // Adding at index getChildCount puts the overlay last, so it draws above the views already
        // in the container.
        frameLayout.addView(this.overlayView, frameLayout.getChildCount());
    }

    public void show() {
        // When rebuilding, an attached old view is removed first so that two copies never sit in
        // the container.
        if (this.overlayView == null || needsRecreate()) {
            if (isAttached()) {
                hide();
            }
            this.overlayView = createView();
            // A listener that consumes every event stops touches from reaching the views below the
            // overlay.
            if (isTouchBlocking()) {
                this.overlayView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
            // createBackground is called twice, once to test and once to set, so an override must
            // answer consistently; each call builds a fresh drawable.
            if (createBackground() != null) {
                ViewUtil.setBackground(this.overlayView, createBackground());
            }
        }
        // A kept view is reattached after hide, while a second show on an attached overlay adds
        // nothing.
        if (this.overlayView.getParent() == null) {
            addToLayout();
        }
    }

    protected abstract View createView();

    public void hide() {
        if (isAttached()) {
            ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
        }
    }

    /**
     * The default is a fixed-color fill with 4dp rounded corners; subclasses return null to keep
     * their layout's own background.
     */
    protected Drawable createBackground() {
        int a = DensityUtil.dp2px(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(1711276032);
        gradientDrawable.setCornerRadius(a);
        return gradientDrawable;
    }

    protected int getHeight() {
        // -1 is match-parent, used by both default dimensions.
        return -1;
    }

    protected int getWidth() {
        return -1;
    }

    protected boolean isTouchBlocking() {
        return false;
    }

    /**
     * Same as isAttached().
     */
    public boolean isShowing() {
        return isAttached();
    }

    /**
     * Same as show(); subclasses override it to show with their own extra steps.
     */
    public void show2() {
        show();
    }

    public boolean isAttached() {
        return this.overlayView != null && this.overlayView.getParent() != null;
    }

    // Runs doInBackground off the UI thread, then delivers the result to onPostExecute.
    class Task implements Runnable {
        final Object value;

        Task(Object value) {
            this.value = value;
        }

        class ResultPoster implements Runnable {
            final Object result;

            ResultPoster(Object result) {
                this.result = result;
            }

            @Override
            public void run() {
                // Checked again on the UI thread, because the activity can be destroyed between
                // posting and running.
                if (!VideoOverlay.this.activity.isDestroyed()) {
                    VideoOverlay.this.onPostExecute(Task.this.value, this.result);
                }
            }
        }

        @Override
        public void run() {
            // Destruction is checked before the work and again after it, so a result is never
            // posted to a destroyed activity.
            if (!VideoOverlay.this.activity.isDestroyed()) {
                Object result = VideoOverlay.this.doInBackground(this.value);
                if (!VideoOverlay.this.activity.isDestroyed()) {
                    VideoOverlay.this.activity.runOnUiThread(new ResultPoster(result));
                }
            }
        }
    }

    protected void execute() {
        // Runs the background task with a null input value.
        executeWith(null);
    }

    protected void executeWith(Object value) {
        BackgroundExecutor.getExecutor().execute(new Task(value));
    }

    protected Object doInBackground(Object value) {
        // The default returns null, so onPostExecute receives null unless a subclass overrides
        // this.
        return null;
    }

    protected boolean needsRecreate() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
