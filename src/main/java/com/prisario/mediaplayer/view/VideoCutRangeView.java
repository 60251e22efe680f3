/*
 * Draws a trim bar over a stretched bitmap strip and lets a touch drag whichever slider lies
 * nearer. Ranges are stored as shares 0..1 and multiplied by the view width only when drawing or
 * reading touches. ACTION_DOWN picks a slider without moving it, each ACTION_MOVE moves it and
 * reports onSliderChanged then onViewRangeChanged, and ACTION_UP or ACTION_CANCEL reports the
 * final range again and ends the drag. setSliderRange moves only the marker and never the sliders.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar: a film strip with a left and a right slider that pick the kept part (as shares
 * 0..1 of the video), and a marker at the playing position. The part outside the sliders is
 * dimmed; the sliders keep at least the minimum range apart.
 */
public class VideoCutRangeView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint sliderPaint = new Paint();
    private final Paint markerPaint = new Paint();
    /**
     * Slider thickness in pixels, drawn inside the kept part at both ends.
     */
    private final float sliderWidth;
    private Bitmap stripBitmap;
    private float leftRange = 0f;
    private float rightRange = 1f;
    private float minRange;
    /**
     * A negative share hides the marker, so none is drawn until setSliderRange gives a value of 0
     * or more.
     */
    private float position = -1f;
    /**
     * Three states: null means no drag is in progress, true means the left slider is held and
     * false means the right one.
     */
    private Boolean draggingLeft;
    private OnViewRangeChangedListener listener;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; for example, a density of 2 gives 24 px.
        sliderWidth = 12 * getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        sliderPaint.setColor(Color.WHITE);
        markerPaint.setColor(Color.YELLOW);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    /** The smallest kept share, e.g. one second over the duration. */
    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    /** Moves the playing-position marker to the share; with notify the listener hears of it. */
    public void setSliderRange(float range, boolean notify) {
        // The share is not clamped; a negative value hides the marker again.
        position = range;
        invalidate();
        if (notify && listener != null) {
            // Reported with left set to true and the marker share as the range.
            listener.onSliderChanged(this, true, range);
        }
    }

    /** The film strip drawn under the sliders. */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        stripBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (stripBitmap != null) {
            // A null source rectangle stretches the whole bitmap over the view.
            canvas.drawBitmap(stripBitmap, null, new Rect(0, 0, width, height), null);
        }
        // For example, with a leftRange of 0.25 and a width of 400, the left edge is at 100 px.
        float left = leftRange * width;
        float right = rightRange * width;
        canvas.drawRect(0, 0, left, height, dimPaint);
        canvas.drawRect(right, 0, width, height, dimPaint);
        canvas.drawRect(left, 0, left + sliderWidth, height, sliderPaint);
        canvas.drawRect(right - sliderWidth, 0, right, height, sliderPaint);
        if (position >= 0) {
            float x = position * width;
            canvas.drawLine(x, 0, x, height, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zero-width check keeps the division on the next line from dividing by zero.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // Clamped so that touches past the edges count as 0 or 1; for example, x = 500 on a width
        // of 400 gives 1.
        float range = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left slider; with the sliders at 0 and 1, a touch at 0.5 grabs
                // the left one.
                draggingLeft = Math.abs(range - leftRange) <= Math.abs(range - rightRange);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft != null) {
                    moveSlider(draggingLeft, range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports only if a drag began with ACTION_DOWN in this view.
                if (draggingLeft != null && listener != null) {
                    listener.onViewRangeChanged(this, true, leftRange, rightRange);
                }
                draggingLeft = null;
                return true;
            default:
                return false;
        }
    }

    private void moveSlider(boolean left, float range) {
        if (left) {
            // This keeps the sliders at least minRange apart; for example, with rightRange 0.8,
            // minRange 0.1 and a touch at 0.9, the left slider stops at 0.7.
            leftRange = Math.min(range, rightRange - minRange);
        } else {
            rightRange = Math.max(range, leftRange + minRange);
        }
        invalidate();
        if (listener != null) {
            listener.onSliderChanged(this, left, left ? leftRange : rightRange);
            listener.onViewRangeChanged(this, true, leftRange, rightRange);
        }
    }

    /**
     * Told while a slider moves and when the kept part changed.
     */
    public interface OnViewRangeChangedListener {
        void onSliderChanged(VideoCutRangeView view, boolean left, float range);

        void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float leftRange, float rightRange);
    }
}
