package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import transform.TransformListener;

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
    /** Told when the picture is loaded or fails to load. */
    public TransformListener transformImageListener;
    private boolean scaleEnabled = true;
    private float maxScaleMultiplier = 10;
    private int maxBitmapSize;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private float doubleTapX;
    private float doubleTapY;
    /** Pulls the image back over the crop rect after a gesture. */
    public final Runnable wrapBoundsRunnable = new Runnable() {
        @Override
        public void run() {
            wrapToCropBounds();
        }
    };
    /** Doubles the zoom around the point double-tapped, up to the largest scale. */
    public final Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            zoomBy(2f, doubleTapX, doubleTapY);
            wrapToCropBounds();
        }
    };

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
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

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapX = e.getX();
                doubleTapY = e.getY();
                post(zoomRunnable);
                return true;
            }
        });
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    public void setTransformImageListener(TransformListener listener) {
        this.transformImageListener = listener;
    }

    /** Whether pinching zooms the image. */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /** The image is never rotated here, so this is only accepted. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    /** The wrap back over the crop rect is done at once here, so the duration is only accepted. */
    public void setImageToWrapCropBoundsAnimDuration(long duration) {
    }

    /** The largest zoom, as a multiple of the scale that just covers the crop rect. */
    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    /** The largest width and height the picture is decoded at; 0 for its own size. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /** Sets the crop area's ratio (0: the image's own) and tells the overlay. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(targetAspectRatio);
        }
    }

    /**
     * The part of the picture inside the crop rect, scaled down to the largest result size when
     * one is set.
     */
    public Bitmap cropImage() {
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
            float scale = Math.min((float) maxResultImageSizeX / width, (float) maxResultImageSizeY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        return cropped;
    }

    /** Zooms by factor around the point, within the largest scale. */
    private void zoomBy(float factor, float x, float y) {
        Drawable drawable = getDrawable();
        if (!scaleEnabled || drawable == null) {
            return;
        }
        float maxScale = coverScale(drawable) * maxScaleMultiplier;
        float[] values = new float[9];
        imageMatrix.getValues(values);
        factor = Math.min(factor, maxScale / values[Matrix.MSCALE_X]);
        imageMatrix.postScale(factor, factor, x, y);
        setImageMatrix(imageMatrix);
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
            post(wrapBoundsRunnable);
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
