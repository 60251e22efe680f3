/*
 * Only the first child is dragged. onInterceptTouchEvent claims a down press on it, and
 * onTouchEvent then moves it through translationY. downY, startTranslation and dragging carry one
 * gesture from down to up. setAlignment, by contrast, sets the gravity of every child.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Holds the subtitle view near the bottom of the video and lets the user drag it up and down
 * while enabled. The alignment setting places it left, centred or right.
 */
public class SubtitleDragLayout extends FrameLayout {

    private MediaItem mediaItem;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SubtitleDragLayout(Context context) {
        this(context, null);
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * The alignment setting: 0 left, 1 centred, 2 right (the order of the settings' alignment
     * choices).
     */
    public void setAlignment(int alignment) {
        // Any other value, e.g. 5, falls back to centred.
        int horizontal = alignment == 0 ? Gravity.LEFT : alignment == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.gravity = Gravity.BOTTOM | horizontal;
            child.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so a down press on the child while the layout is enabled is
        // intercepted. Anything else is left to FrameLayout's default.
        return isEnabled() && getChildCount() > 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && isOnChild(ev) || super.onInterceptTouchEvent(ev);
    }

    private boolean isOnChild(MotionEvent ev) {
        View child = getChildAt(0);
        // Top and bottom are the laid-out position, so the translation is subtracted from the
        // touch. For example, a child laid out at 400..460 and moved up by 100 is hit at y
        // 300..360.
        float y = ev.getY() - child.getTranslationY();
        return y >= child.getTop() && y <= child.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnChild(event)) {
                    return false;
                }
                dragging = true;
                downY = event.getY();
                startTranslation = child.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The translation follows the finger from where the press began. For example,
                    // a start of 0, a press at 500 and the finger now at 420 give -80.
                    float translation = startTranslation + event.getY() - downY;
                    // The subtitle stays inside the layout.
                    float min = -child.getTop();
                    // At most 0, so the child never goes below its laid-out spot. At least -top,
                    // so its top stops at the layout's top edge. With top 400, -500 becomes -400.
                    child.setTranslationY(Math.max(min, Math.min(0f, translation)));
                }
                return dragging;
            default:
                // Up, cancel and any other action end the drag, and report whether a drag was
                // running.
                boolean handled = dragging;
                dragging = false;
                return handled;
        }
    }
}
