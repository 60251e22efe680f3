package com.prisario.mediaplayer.view.commen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn by hand: a track (progressRect), its reached part (reachedRect) and a thumb
 * (thumbRect), horizontal or vertical. Subclasses may lay the parts out anew in computeLayout.
 */
public class SeekBar2 extends View {
    /**
     * Track thickness in px; 0 until set, then computeLayout picks one.
     */
    public int progressHeight;
    public int maxProgress = 100;
    public int curProgress;
    /**
     * Vertical bars fill from the bottom.
     */
    public boolean vertical;
    /**
     * Horizontal bars fill from the right when reverse is set.
     */
    public boolean reverse;
    /**
     * The thumb takes half of the padded cross size when halfThumb is set, otherwise the cross
     * size divided by thumbRatio.
     */
    public boolean halfThumb;
    public float thumbRatio = 2f;
    public Drawable thumbDrawable;
    /**
     * Drawn over the thumb while it is dragged.
     */
    public Drawable seekThumbDrawable;
    public final Rect thumbRect = new Rect();
    public final Rect progressRect = new Rect();
    public final Rect reachedRect = new Rect();
    public final Rect seekThumbRect = new Rect();
    /**
     * Centre of the thumb along the track, in px.
     */
    public int thumbCenter;
    /**
     * For subclasses that draw text; created by them when needed.
     */
    public Paint textPaint;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tracking;
    private OnSeekBarChangeListener listener;
    /**
     * When false, a tap does not move the thumb; only a drag does.
     */
    private boolean clickDirectly = true;
    private ColorStateList thumbOverlayColor;
    /**
     * Drawn instead of the plain track: its background layer over the track, its progress layer
     * over the reached part.
     */
    private Drawable progressDrawable;
    private ValueAnimator progressAnimator;

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x4DFFFFFF);
        reachedPaint.setColor(0xFFFFFFFF);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public boolean isReverse() {
        return reverse;
    }

    public int getProgress() {
        return curProgress;
    }

    public int getMax() {
        return maxProgress;
    }

    public void setMax(int max) {
        maxProgress = max;
        curProgress = Math.min(curProgress, max);
        computeLayout(getWidth(), getHeight());
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * With animate set, the thumb slides to the new progress over 300 ms.
     */
    public void setProgress(int progress, boolean animate) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (!animate) {
            updateProgress(progress, false);
            return;
        }
        progressAnimator = ValueAnimator.ofInt(curProgress, progress);
        progressAnimator.setDuration(300);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue(), false);
            }
        });
        progressAnimator.start();
    }

    /**
     * The bar covers the values min to max; progress counts from min, so it runs 0 to max - min.
     */
    public void setRange(int min, int max) {
        setMax(max - min);
    }

    public void setClickDirectly(boolean clickDirectly) {
        this.clickDirectly = clickDirectly;
    }

    /**
     * Colours the thumb by the view's state, e.g. enabled or disabled.
     */
    public void setThumbOverlayColor(ColorStateList color) {
        this.thumbOverlayColor = color;
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    private void updateProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(maxProgress, progress));
        if (progress != curProgress) {
            curProgress = progress;
            computeLayout(getWidth(), getHeight());
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Lays out track, reached part and thumb for a view of w x h px. Does nothing before the view
     * has a size.
     */
    public void computeLayout(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        float scale = maxProgress > 0 ? (float) curProgress / maxProgress : 0f;
        if (!vertical) {
            if (progressHeight == 0) {
                progressHeight = h / 4;
            }
            int thH = (int) ((h - getPaddingTop() - getPaddingBottom()) / (halfThumb ? 2f : thumbRatio));
            int thW = thumbDrawable == null ? thH : (int) ((float) thumbDrawable.getIntrinsicWidth() / thumbDrawable.getIntrinsicHeight() * thH);
            progressRect.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thW, progressHeight);
            progressRect.offsetTo(getPaddingLeft() + thW / 2, (h - progressHeight) / 2);
            reachedRect.set(progressRect);
            if (reverse) {
                reachedRect.left = (int) (progressRect.right - progressRect.width() * scale);
                thumbCenter = reachedRect.left;
            } else {
                reachedRect.right = (int) (progressRect.left + progressRect.width() * scale);
                thumbCenter = reachedRect.right;
            }
            thumbRect.set(0, 0, thW, thH);
            thumbRect.offsetTo(thumbCenter - thW / 2, (h - thH) / 2);
        } else {
            if (progressHeight == 0) {
                progressHeight = w / 4;
            }
            int thW = (int) ((w - getPaddingLeft() - getPaddingRight()) / (halfThumb ? 2f : thumbRatio));
            int thH = thumbDrawable == null ? thW : (int) ((float) thumbDrawable.getIntrinsicHeight() / thumbDrawable.getIntrinsicWidth() * thW);
            progressRect.set(0, 0, progressHeight, h - getPaddingTop() - getPaddingBottom() - thH);
            progressRect.offsetTo((w - progressHeight) / 2, getPaddingTop() + thH / 2);
            reachedRect.set(progressRect);
            reachedRect.top = (int) (progressRect.bottom - progressRect.height() * scale);
            thumbRect.set(0, 0, thW, thH);
            thumbRect.offsetTo((w - thW) / 2, reachedRect.top - thH / 2);
            thumbCenter = reachedRect.top;
        }
        seekThumbRect.set(thumbRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = progressHeight / 2f;
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) progressDrawable;
            drawLayer(canvas, layers.findDrawableByLayerId(android.R.id.background), progressRect);
            drawLayer(canvas, layers.findDrawableByLayerId(android.R.id.progress), reachedRect);
        } else if (progressDrawable != null) {
            drawLayer(canvas, progressDrawable, progressRect);
        } else {
            canvas.drawRoundRect(progressRect.left, progressRect.top, progressRect.right, progressRect.bottom, radius, radius, progressPaint);
            canvas.drawRoundRect(reachedRect.left, reachedRect.top, reachedRect.right, reachedRect.bottom, radius, radius, reachedPaint);
        }
        if (thumbOverlayColor != null) {
            thumbPaint.setColor(thumbOverlayColor.getColorForState(getDrawableState(), thumbOverlayColor.getDefaultColor()));
        }
        drawTagPoints(canvas);
        if (speedSeekBar && textPaint != null) {
            canvas.drawText(curProgress / 100f + "x", thumbRect.exactCenterX(), thumbRect.top - 4, textPaint);
        }
        if (!drawThumb) {
            return;
        }
        if (tracking && seekThumbDrawable != null) {
            seekThumbDrawable.setBounds(seekThumbRect);
            seekThumbDrawable.draw(canvas);
        } else if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.draw(canvas);
        } else {
            canvas.drawCircle(thumbRect.exactCenterX(), thumbRect.exactCenterY(), thumbRect.width() / 2f, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                if (clickDirectly) {
                    updateProgress(progressAt(event), true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickDirectly) {
                    updateProgress(progressAt(event), true);
                }
                tracking = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * The progress under the touch point along the track.
     */
    private int progressAt(MotionEvent event) {
        float share;
        if (vertical) {
            share = progressRect.height() == 0 ? 0 : (progressRect.bottom - event.getY()) / progressRect.height();
        } else {
            share = progressRect.width() == 0 ? 0 : (event.getX() - progressRect.left) / progressRect.width();
            if (reverse) {
                share = 1 - share;
            }
        }
        return Math.round(Math.max(0f, Math.min(1f, share)) * maxProgress);
    }

    private void drawLayer(Canvas canvas, Drawable layer, Rect bounds) {
        if (layer != null) {
            layer.setState(getDrawableState());
            layer.setBounds(bounds);
            layer.draw(canvas);
        }
    }

    private boolean drawThumb = true;
    private boolean speedSeekBar;
    private boolean dragging;
    private int dragStartProgress;
    private final java.util.List<Integer> tagPoints = new java.util.ArrayList<>();
    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A speed bar shows its value (progress in hundredths, as "1.25x") above the thumb; other
     * bars show no text.
     */
    public void setSpeedSeekBar(boolean speedSeekBar) {
        this.speedSeekBar = speedSeekBar;
        invalidate();
    }

    /**
     * Whether the thumb is drawn; the track always is.
     */
    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        invalidate();
    }

    /**
     * The thumb centre, in pixels from the view's left edge.
     */
    public int getThumbCenter() {
        return thumbRect.centerX();
    }

    /**
     * Marks the bookmarked positions on the track.
     */
    public void setTagPoints(java.util.List<bookmark.Bookmark> bookmarks) {
        tagPoints.clear();
        if (bookmarks != null) {
            for (bookmark.Bookmark bookmark : bookmarks) {
                tagPoints.add(bookmark.getPosition());
            }
        }
        invalidate();
    }

    private void drawTagPoints(Canvas canvas) {
        if (tagPoints.isEmpty() || maxProgress <= 0) {
            return;
        }
        tagPaint.setColor(0xFFFFFFFF);
        float radius = Math.max(2f, progressHeight / 2f);
        for (int point : tagPoints) {
            float x = progressRect.left + progressRect.width() * Math.min(1f, point / (float) maxProgress);
            canvas.drawCircle(x, progressRect.exactCenterY(), radius, tagPaint);
        }
    }

    /**
     * Starts a drag driven from outside the bar (a swipe on the video): the range becomes max and
     * later drag calls move the thumb from where it is now. A drag already going on is kept.
     */
    public void startDrag(boolean fromUser, int max) {
        if (!dragging) {
            setMax(max);
            dragging = true;
            dragStartProgress = curProgress;
        }
    }

    /**
     * Moves the thumb of an outside drag by offset pixels from where the drag started.
     */
    public void drag(MotionEvent event, float offset) {
        if (dragging && progressRect.width() > 0) {
            updateProgress(dragStartProgress + Math.round(offset / progressRect.width() * maxProgress), true);
        }
    }

    /**
     * Ends an outside drag; the listener hears of it as the end of a touch.
     */
    public void stopDrag() {
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The same callbacks under the name most callers use.
     */
    public interface SeekListener extends OnSeekBarChangeListener {
    }

    /**
     * Told of progress changes and of the start and end of a drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar2 seekBar);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }
}
