/*
 * Keeps progress clamped to 0..max and turns it into one sweep angle, which sets both the length
 * of the coloured arc and the turn of the indicator face. Touch down and up tell the listener a
 * turn has started or ended. Down and move turn the touch point's angle around the view's centre
 * into a value, and the listener hears it only when it differs from the current one. setProgress
 * called from code redraws but never calls the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob for a value from 0 to max: the value is shown as an arc around the knob and by the
 * angle of its indicator, and the user turns it by dragging around its centre. The knob turns
 * through 270 degrees, from bottom-left to bottom-right.
 */
public class RotateStepBar extends View {
    /**
     * Canvas angles run clockwise from the right because y grows downward, so 135 is bottom-left
     * and 135 + 270 = 405, or 45, is bottom-right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    /** Hears the knob being turned. */
    public interface OnRotateChangedListener {
        /** The value after a turn by the user. */
        void onRotateChanged(RotateStepBar rotateStepBar, int progress);

        /** True when the user starts turning the knob, false when they let go. */
        void onRotateTouch(RotateStepBar rotateStepBar, boolean onTouch);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private Drawable indicatorDrawable;
    private OnRotateChangedListener listener;
    private int max = 100;
    private int progress;

    public RotateStepBar(Context context) {
        this(context, null);
    }

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xffff4081);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps without telling the listener: with max 100, setProgress(150) stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** The knob's face, drawn turned to the value; a state list follows the enabled state. */
    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        if (drawable != null) {
            // Applies the current drawable state at once, so the face matches the enabled state
            // before drawableStateChanged next runs.
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (indicatorDrawable != null && indicatorDrawable.isStateful()) {
            indicatorDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A redraw is needed because onDraw leaves out the progress arc while disabled.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the padded area instead of
        // clipping it at the edges.
        float half = trackPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // With max 100 and progress 50 the sweep is 135 degrees; the max > 0 guard avoids dividing
        // by zero.
        float sweep = max > 0 ? SWEEP_ANGLE * progress / max : 0;
        if (isEnabled()) {
            canvas.drawArc(arcBounds, START_ANGLE, sweep, false, progressPaint);
        }
        if (indicatorDrawable != null) {
            // The face covers the middle two-thirds of the arc box, inset a sixth on each side.
            int inset = (int) (arcBounds.width() / 6);
            indicatorDrawable.setBounds((int) arcBounds.left + inset, (int) arcBounds.top + inset,
                    (int) arcBounds.right - inset, (int) arcBounds.bottom - inset);
            canvas.save();
            // Turns the face by sweep - 135: -135 degrees at 0, +135 at max, and upright at the
            // midpoint value.
            canvas.rotate(sweep - SWEEP_ANGLE / 2, arcBounds.centerX(), arcBounds.centerY());
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves touches on a disabled knob unconsumed.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onRotateTouch(this, true);
                }
                updateFromTouch(event);
                // Returning true on down is what makes the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRotateTouch(this, false);
                }
                return true;
            default:
                return false;
        }
    }

    private void updateFromTouch(MotionEvent event) {
        // atan2 gives -180..180 degrees, clockwise from the right in view coordinates, measured
        // from the view's centre rather than the centre of the padded arc.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Adding 720 keeps the dividend positive, because Java's % keeps the sign. A touch
        // straight above the centre has angle -90, giving (-90 - 135 + 720) % 360 = 135, halfway
        // along the arc.
        float fromStart = (float) ((angle - START_ANGLE + 720) % 360);
        // The 90-degree gap is split at 45 past the end: 300 gives 30 < 45 and snaps to 270 (max),
        // while 315, straight down, gives 45 and snaps to 0.
        if (fromStart > SWEEP_ANGLE) {
            // In the gap at the bottom: snap to the nearer end.
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // With fromStart 135 and max 100 the value is round(0.5 * 100) = 50.
        int value = Math.round(fromStart / SWEEP_ANGLE * max);
        if (value != progress) {
            setProgress(value);
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }
}
