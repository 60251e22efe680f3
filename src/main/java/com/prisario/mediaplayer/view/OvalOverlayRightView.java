/*
 * Mirrors the left overlay. It fills the right quarter of the view with translucent white, and its
 * left edge bulges inward toward the centre as a quadratic curve. The bulge depth comes from the
 * screen width, not the view width.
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

public class OvalOverlayRightView extends View {
    private Paint paint;
    private Context context;

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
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
        path.moveTo(width, 0);
        path.lineTo(width * 3 / 4, 0);
        // The control point is a quarter of the screen width left of the three-quarter line at
        // mid-height. The curve reaches half that, so a 1080px-wide screen gives a 135px bulge.
        path.quadTo(width * 3 / 4 - ScreenUtils.getScreenWidth(context) / 4, height / 2, width * 3 / 4, height);
        // Repeats the curve's end point, so it adds no visible edge.
        path.lineTo(width * 3 / 4, height);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
