package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wave progress: a moving sine wave whose level rises from the bottom with the progress (0..100).
 * It redraws itself while shown, so the wave keeps flowing.
 */
public class DynamicWave extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int progress;
    private float phase;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0x8033B5E5);
        wavePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the level, clamped to 0..100.
     */
    public void updateProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float level = height * (1 - progress / 100f);
        float amplitude = height / 30f;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width + phase;
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        // One step of the flow per frame.
        phase += 0.15f;
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
