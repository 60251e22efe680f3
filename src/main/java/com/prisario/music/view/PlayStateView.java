/*
 * A self-rescheduling runnable advances a frame counter every 120 ms and redraws, and onDraw turns
 * the counter into three bar heights. setVisibility(boolean) starts and stops the loop through the
 * running flag, and detaching removes any pending frame.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a list row: three bars that move while it is shown.
 */
public class PlayStateView extends View {
    private static final long FRAME_DELAY = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            // Once running is false, a frame already posted still draws once and then the loop
            // ends.
            if (running) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4081);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Shows the mark and starts the bars, or hides it and stops them. */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        running = visible;
        // Removing the pending frame first keeps repeated calls from queuing a second loop that
        // would step twice as fast.
        removeCallbacks(animator);
        if (visible) {
            post(animator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width is split into five equal slots; the bars take slots 0, 2 and 4, with gaps
        // between them.
        float barWidth = width / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar follows a triangle wave of 10 frames, offset 3 frames from the bar before
            // it, so levels stay between 0.3 and 1.0. At frame 0 the levels are 1.0, 0.58 and
            // 0.44.
            float level = 0.3f + 0.7f * Math.abs(((frame + i * 3) % 10) - 5) / 5f;
            float left = getPaddingLeft() + barWidth * (i * 2);
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
    }
}
