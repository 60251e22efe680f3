package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image under the crop frame. Pinching zooms and dragging moves it; on release it is pulled
 * back so it still covers the crop rect. A new image is scaled to just cover the crop rect and
 * centred on it.
 */
public class GestureCropImageView extends AppCompatImageView {
    /**
     * Width / height of the crop area; 0 takes the image's own ratio when one is set.
     */
    public float targetAspectRatio;

    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private CropBoundsChangeListener cropBoundsChangeListener;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    /**
     * Takes the crop area from the overlay and fits the image to it.
     */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (rect.height() > 0) {
            targetAspectRatio = rect.width() / rect.height();
        }
        fitImageToCrop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            if (targetAspectRatio == 0) {
                targetAspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                if (cropBoundsChangeListener != null) {
                    cropBoundsChangeListener.onCropAspectRatioChanged(targetAspectRatio);
                }
            }
            fitImageToCrop();
        }
    }

    /**
     * The smallest scale at which the image still covers the crop rect.
     */
    private float coverScale(Drawable drawable) {
        return Math.max(cropRect.width() / drawable.getIntrinsicWidth(),
                cropRect.height() / drawable.getIntrinsicHeight());
    }

    private void fitImageToCrop() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty() || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = coverScale(drawable);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - drawable.getIntrinsicWidth() * scale / 2f,
                cropRect.centerY() - drawable.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(imageMatrix);
    }

    /**
     * The image's bounds on screen.
     */
    public RectF getCurrentImageRect() {
        Drawable drawable = getDrawable();
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        return imageRect;
    }

    /**
     * Scales the image up to cover the crop rect if it got smaller, then moves it so no gap is
     * left inside the crop rect.
     */
    private void wrapToCropBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty()) {
            return;
        }
        RectF rect = getCurrentImageRect();
        if (rect.width() < cropRect.width() || rect.height() < cropRect.height()) {
            float factor = Math.max(cropRect.width() / rect.width(), cropRect.height() / rect.height());
            imageMatrix.postScale(factor, factor, cropRect.centerX(), cropRect.centerY());
            rect = getCurrentImageRect();
        }
        float dx = rect.left > cropRect.left ? cropRect.left - rect.left
                : rect.right < cropRect.right ? cropRect.right - rect.right : 0;
        float dy = rect.top > cropRect.top ? cropRect.top - rect.top
                : rect.bottom < cropRect.bottom ? cropRect.bottom - rect.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            wrapToCropBounds();
        }
        return true;
    }

    /**
     * Told when the crop ratio follows a newly set image.
     */
    public interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float cropRatio);
    }
}
