package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frames the crop area over the image: dims everything outside it (or outside its inscribed
 * circle), and draws the crop frame, its corners and an optional grid. The crop area is the
 * largest rect of the target aspect ratio that fits inside the padding, centred.
 */
public class OverlayView extends View {
    public boolean circleDimmedLayer;
    public int dimmedColor;
    public final Paint dimmedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showCropFrame;
    public final Paint cropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cropFrameCornersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showCropGrid;
    public final Paint cropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int cropGridRowCount;
    public int cropGridColumnCount;

    private final RectF cropViewRect = new RectF();
    private final Path circularPath = new Path();
    /**
     * Width / height of the crop area; 0 or less takes the whole padded area.
     */
    private float targetAspectRatio;
    private OverlayViewChangeListener overlayViewChangeListener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropFramePaint.setStyle(Paint.Style.STROKE);
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.overlayViewChangeListener = listener;
    }

    /** The frame can't be dragged here, so this is only accepted. */
    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
    }

    /** The colour of the frame and its corners. */
    public void setCropFrameColor(int color) {
        cropFramePaint.setColor(color);
        cropFrameCornersPaint.setColor(color);
    }

    /** The frame's stroke width; the corners are three times as thick. */
    public void setCropFrameStrokeWidth(int width) {
        cropFramePaint.setStrokeWidth(width);
        cropFrameCornersPaint.setStrokeWidth(width * 3);
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
    }

    public void setCropGridRowCount(int cropGridRowCount) {
        this.cropGridRowCount = cropGridRowCount;
    }

    public void setCropGridColumnCount(int cropGridColumnCount) {
        this.cropGridColumnCount = cropGridColumnCount;
    }

    public void setCropGridColor(int color) {
        cropGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        cropGridPaint.setStrokeWidth(width);
    }

    /**
     * Fits the crop area to the ratio and tells the listener the new area.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            setupCropBounds();
            postInvalidate();
        }
    }

    private void setupCropBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (targetAspectRatio > 0) {
            // For example, 1000 x 800 with ratio 1 gives an 800 x 800 area 100 px from the left.
            float widthForRatio = height * targetAspectRatio;
            if (widthForRatio <= width) {
                left += (width - widthForRatio) / 2;
                width = widthForRatio;
            } else {
                float heightForRatio = width / targetAspectRatio;
                top += (height - heightForRatio) / 2;
                height = heightForRatio;
            }
        }
        cropViewRect.set(left, top, left + width, top + height);
        circularPath.reset();
        circularPath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, Path.Direction.CW);
        if (overlayViewChangeListener != null) {
            overlayViewChangeListener.onCropRectUpdated(cropViewRect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupCropBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDimmedLayer(canvas);
        if (showCropGrid && cropGridRowCount > 0 && cropGridColumnCount > 0) {
            for (int i = 1; i <= cropGridRowCount; i++) {
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, cropGridPaint);
            }
            for (int i = 1; i <= cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, cropGridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, cropFramePaint);
            drawCorners(canvas);
        }
    }

    private void drawDimmedLayer(Canvas canvas) {
        canvas.save();
        if (circleDimmedLayer) {
            canvas.clipPath(circularPath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (circleDimmedLayer) {
            canvas.drawCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, dimmedStrokePaint);
        }
    }

    /**
     * L-shaped marks a tenth of the shorter side long, just outside each corner of the frame.
     */
    private void drawCorners(Canvas canvas) {
        float length = Math.min(cropViewRect.width(), cropViewRect.height()) / 10f;
        float inset = cropFrameCornersPaint.getStrokeWidth() / 2f - cropFramePaint.getStrokeWidth() / 2f;
        float l = cropViewRect.left - inset;
        float t = cropViewRect.top - inset;
        float r = cropViewRect.right + inset;
        float b = cropViewRect.bottom + inset;
        float[] lines = {
                l, t, l + length, t, l, t, l, t + length,
                r, t, r - length, t, r, t, r, t + length,
                l, b, l + length, b, l, b, l, b - length,
                r, b, r - length, b, r, b, r, b - length};
        canvas.drawLines(lines, cropFrameCornersPaint);
    }

    /**
     * Told when the crop area is laid out anew.
     */
    public interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }
}
