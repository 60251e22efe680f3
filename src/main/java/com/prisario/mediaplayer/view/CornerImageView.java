/*
 * Draws a square image view with any chosen set of its four corners rounded. draw renders the
 * normal view into an offscreen ARGB bitmap, erases each enabled corner with the DST_OUT
 * cornerPaint, then copies the bitmap onto the real canvas. Radii and corner flags come from XML
 * attributes; when there are none, no corner is rounded and the default radii of 10 are scaled by
 * screen density. The four corner helpers share cornerRadiusX and cornerRadiusY, and each builds a
 * closed path from the corner point to the arc.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prisario.music.view.square.SquareImageView;

import free.online.hd.video.player.R;

public class CornerImageView extends SquareImageView {
    /**
     * Holds pixels once construction ends; 10 is only the fallback before attributes or density
     * apply.
     */
    public int cornerRadiusX = 10;
    public int cornerRadiusY = 10;

    public boolean roundTopLeft, roundBottomLeft, roundTopRight, roundBottomRight;
    public final Paint bitmapPaint, cornerPaint;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerImageViewRadius);
            // With attributes present, a missing radius keeps a raw 10 pixels with no density
            // scaling, unlike the branch without attributes.
            cornerRadiusX = ta.getDimensionPixelSize(R.styleable.CornerImageViewRadius_corner_radius_width, cornerRadiusX);
            cornerRadiusY = ta.getDimensionPixelSize(R.styleable.CornerImageViewRadius_corner_radius_height, cornerRadiusY);
            ta.recycle();
            TypedArray corners = context.obtainStyledAttributes(attrs, R.styleable.CornerImageViewCorners);
            roundTopLeft = corners.getBoolean(R.styleable.CornerImageViewCorners_corner_left_top, false);
            roundBottomLeft = corners.getBoolean(R.styleable.CornerImageViewCorners_corner_left_bottom, false);
            roundTopRight = corners.getBoolean(R.styleable.CornerImageViewCorners_corner_right_top, false);
            roundBottomRight = corners.getBoolean(R.styleable.CornerImageViewCorners_corner_right_bottom, false);
            corners.recycle();
        } else {
            final float density = context.getResources().getDisplayMetrics().density;
            // At density 2.0 the default 10 becomes 20 pixels; the cast truncates, so density 1.55
            // gives 15.
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        // Punches the corner shapes out of the rendered bitmap.
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this paint draws, so the white colour matters
        // only for its full alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // Has no transfer mode, so the finished bitmap is composited normally.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Drawing into a separate bitmap keeps the DST_OUT erasing within this view's own
            // pixels; a zero width or height makes createBitmap throw, which the catch absorbs.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            super.draw(bitmapCanvas);
            if (roundTopLeft) {
                drawTopLeftCorner(bitmapCanvas);
            }
            if (roundTopRight) {
                drawTopRightCorner(bitmapCanvas);
            }
            if (roundBottomLeft) {
                drawBottomLeftCorner(bitmapCanvas);
            }
            if (roundBottomRight) {
                drawBottomRightCorner(bitmapCanvas);
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // The path runs up the left edge to the corner and along the top, then the arc sweeps back
        // from the top of the oval to its left; closing fills the sliver outside the curve.
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        // With width 100 and radii of 10, the oval spans 80 to 100 by 0 to 20, and the arc sweeps
        // clockwise from its top at (90,0) to its right side at (100,10).
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // Starting at 0 degrees puts the arc's first point on the right edge, where the path
        // already is, and the sweep ends at the bottom point where the path began.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        // The arc runs from the oval's bottom at (cornerRadiusX, height) to its left side at the
        // path's starting point, so close adds no visible edge.
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }


}
