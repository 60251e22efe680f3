/*
 * Maps the view's area onto hue and saturation with brightness fixed at 1: x runs hue from 0 to
 * 360, and y runs saturation from 1 at the top to 0 at the bottom. The shared hsv array holds the
 * current colour. setColor and touches write it, onDraw reads it to place the marker, and getColor
 * turns it back into a colour.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A free colour picker: across, the hue; down, the saturation (full at the top), at full
 * brightness. A ring marks the colour; touching picks one and tells the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * LinearGradient spreads these seven stops evenly across the width, with red at both ends so
     * hue 0 and hue 360 meet.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint();
    private final Paint whitePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0, 1, 1};
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4);
        markerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the marker to the colour (its brightness is not shown). */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // Brightness is forced to 1 so that getColor gives the fully bright colour under the
        // marker.
        hsv[2] = 1;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // Fades from transparent at the top to opaque white at the bottom over the hue strip,
        // matching the touch mapping where saturation drops downward.
        whitePaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), whitePaint);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), (1 - hsv[1]) * getHeight(), 12, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips touches before layout, which would otherwise divide by zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // On a width of 300, x=150 gives hue 180. Touches past the right edge clamp to 359.9 and
        // touches left of the view clamp to 0.
        hsv[0] = Math.max(0, Math.min(359.9f, event.getX() / getWidth() * 360f));
        hsv[1] = Math.max(0, Math.min(1, 1 - event.getY() / getHeight()));
        hsv[2] = 1;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }
}
