/*
 * Hosts a renderer created with this view: each size change hands it the padded drawing area, each
 * draw passes it the canvas, and detaching from the window stops it before the view's own detach
 * runs.
 */
package com.prisario.music.model.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.visualizer.BarVisualizer;
import app.visualizer.VisualizerRenderer;

/**
 * View that lays out and draws a visualizer renderer, bars by default.
 */
public class VisualizerView extends View {

    private final VisualizerRenderer renderer;
    private final Rect bounds = new Rect();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new BarVisualizer(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The area leaves out the padding; for example, a 200 by 100 view with padding 10 on every
        // side gives the rect from 10,10 to 190,90.
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        renderer.layout(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        renderer.stop();
        super.onDetachedFromWindow();
    }
}
