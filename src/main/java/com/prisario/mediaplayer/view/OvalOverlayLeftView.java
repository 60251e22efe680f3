/*
 * Fills the left quarter of the view with translucent white, its right edge bulging outward as a
 * quadratic curve. The bulge depends on the screen width, not the view width, so its depth stays
 * the same whatever size the view is given.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtils;

public class OvalOverlayLeftView extends View {
    private Paint paint;
    private Context context;

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        this.context = context;
    }

    private void initPaint() {
        paint = new Paint();
        // Alpha 51 of 255 is 20% opacity.
        paint.setColor(Color.argb(51, 255, 255, 255));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        path.lineTo(0, 0);
        path.lineTo(width / 4, 0);
        // The control point sits a quarter of the screen width past the quarter line at
        // mid-height. A quadratic curve reaches half that offset, so on a 1080px-wide screen the
        // edge bulges 135px beyond width / 4.
        path.quadTo(width / 4 + ScreenUtils.getScreenWidth(context) / 4, height / 2, width / 4, height);
        // width * 4 / 16 equals width / 4 in integer math, so this lands on the curve's end point.
        path.lineTo(width * 4 / 16, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
