package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over a few steps: a mark is drawn at every step of the track and the thumb sits on
 * the current one.
 */
public class StepSeekBar extends AppCompatSeekBar {

    private Drawable stepMark;

    public StepSeekBar(Context context) {
        this(context, null);
    }

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mark drawn at every step.
     */
    public void setBackgroundThumbDrawable(Drawable drawable) {
        stepMark = drawable;
        invalidate();
    }

    /**
     * The thumb on the current step.
     */
    public void setStepThumbDrawable(Drawable drawable) {
        setThumb(drawable);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (stepMark != null && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int size = Math.max(stepMark.getIntrinsicWidth(), 8);
            int top = (getHeight() - size) / 2;
            for (int step = 0; step <= getMax(); step++) {
                int x = getPaddingLeft() + width * step / getMax() - size / 2;
                stepMark.setBounds(x, top, x + size, top + size);
                stepMark.draw(canvas);
            }
        }
        super.onDraw(canvas);
    }
}
