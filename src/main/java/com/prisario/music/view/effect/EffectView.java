/*
 * Keeps the latest visualizer bytes, colour, play flag and style, and each setter invalidates so
 * onDraw repaints. Nothing is drawn while paused or while data is null or empty.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the music's waveform around the album picture in the page's colour while it plays; the
 * drawable index picks the style (bars, or a ring of bars).
 */
public class EffectView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] data;
    private boolean playing;
    private int style;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setEffectDrawable(int index) {
        // Only the parity counts: even indices draw bottom bars, and odd or negative odd ones (for
        // example 3 gives 1, -1 gives -1) draw the ring.
        style = index % 2;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setVisualizerData(byte[] data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!playing || data == null || data.length == 0) {
            return;
        }
        // There are always 48 bars whatever the data length, and i * length / 48 takes evenly
        // spaced bytes; with 1024 bytes, bar 1 reads byte 21.
        int bars = 48;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        for (int i = 0; i < bars; i++) {
            // A byte's magnitude, up to 128 for -128, scales to at most 40% of the radius; a byte
            // of 64 gives 0.2 of the radius.
            float level = Math.abs(data[i * data.length / bars]) / 128f * radius * 0.4f;
            if (style == 0) {
                float x = getWidth() * (i + 0.5f) / bars;
                canvas.drawLine(x, getHeight(), x, getHeight() - level, paint);
            } else {
                double angle = 2 * Math.PI * i / bars;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                // Ring bars start on a circle at 70% of the smaller half-size and point outward,
                // running clockwise from the right.
                canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * (radius + level), cy + sin * (radius + level), paint);
            }
        }
    }
}
