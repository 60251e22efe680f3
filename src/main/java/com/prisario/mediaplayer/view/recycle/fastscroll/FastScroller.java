/*
 * Draws a fast-scroll thumb and a section-label bubble on top of a FastScrollRecyclerView and
 * handles dragging it. Any scroll of the list makes the thumb fully opaque and, when auto-hide is
 * on, posts a delayed hide that fades the alpha from 255 to 0 through an ObjectAnimator driving
 * setAlpha. The owning view supplies the thumb position through setThumbPosition, calls draw from
 * its own drawing, and forwards touches to onTouchEvent. A drag stores the grab offset, turns the
 * finger position into a 0..1 proportion, asks the view for that section's name, and shows it in
 * the bubble.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import free.online.hd.video.player.R;

import interpolator.FadeInterpolator;

import com.lb.library.DensityUtil;

import graphics.DrawableUtils;

public class FastScroller {
    private final FastScrollToast toast;
    private final FastScrollRecyclerView recyclerView;
    /**
     * Sizes are converted from dp to pixels once. touchInset is negative, so it grows the hit area
     * instead of shrinking it.
     */
    private final int thumbWidth, thumbHeight, touchInset;
    private boolean autoHide, dragging;
    private int dragOffset;
    private int currentAlpha;
    private int autoHideDelay;
    private Drawable thumbDrawable;

    /**
     * (-1, -1) means the owning view has not placed the thumb yet, and draw skips drawing until
     * then.
     */
    private final Point thumbPosition = new Point(-1, -1);
    private final Rect touchBounds = new Rect();

    private final Animator fadeAnimator;
    private final Runnable hideRunnable;

    private FastScrollRecyclerView.OnDragListener dragListener;

    public FastScroller(Context context, FastScrollRecyclerView recyclerView, AttributeSet attrs) {
        this.recyclerView = recyclerView;
        toast = new FastScrollToast(context, recyclerView);
        this.thumbHeight = DensityUtil.dp2px(context, 44.0F);
        this.thumbWidth = DensityUtil.dp2px(context, 29.0F);
        this.touchInset = DensityUtil.dp2px(context, -24.0F);

        // mutate gives this scroller its own drawable state, so changing its alpha does not touch
        // other users of the same resource.
        this.thumbDrawable = DrawableUtils.getDrawable(context, R.drawable.vector_scroll_bar).mutate();

        ViewConfiguration.get(context).getScaledTouchSlop();

        // Each bubble attribute falls back to a default when it is absent. The TypedArray is
        // recycled in finally, even if a setter throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FastScroller, 0, 0);
        try {
            this.autoHide = ta.getBoolean(R.styleable.FastScroller_fs_autoHide, true);
            this.autoHideDelay = ta.getInteger(R.styleable.FastScroller_fs_autoHideDelay, 1500);

            final int bubbleColor = ta.getColor(R.styleable.FastScroller_fs_bubbleColor, 0xCCFFFFFF);
            final int textColor = ta.getColor(R.styleable.FastScroller_fs_bubbleTextColor, Color.BLACK);
            final float textSize = ta.getFloat(R.styleable.FastScroller_fs_bubbleTextSize, context.getResources().getDimension(R.dimen.font_size_middle));
            final int bubbleSize = ta.getDimensionPixelSize(R.styleable.FastScroller_fs_bubbleHeight, DensityUtil.dp2px(context, 12.0F));
            final int bubbleOffset = ta.getDimensionPixelSize(R.styleable.FastScroller_fs_bubbleMargin, DensityUtil.dp2px(context, 4.0F));
            final int bubbleGravity = ta.getInteger(R.styleable.FastScroller_fs_bubblePosition, 0);

            setBubbleColor(bubbleColor);
            setBubbleTextColor(textColor);
            setBubbleTextSize(textSize);
            setBubbleSize(bubbleSize);
            setBubbleOffset(bubbleOffset);
            setBubbleGravity(bubbleGravity);
        } finally {
            ta.recycle();
        }

        // Starts invisible. thumbDrawable must already be assigned here, because setAlpha writes
        // to it.
        setAlpha(0);
        // The animator finds setAlpha(int) by the property name "alpha", which is why that setter
        // is kept. It fades from 255 to 0 in 200 ms.
        fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        fadeAnimator.setInterpolator(new FadeInterpolator());
        fadeAnimator.setDuration(200);

        // A single Runnable instance, so removeCallbacks in cancelHide can find and cancel the
        // pending post.
        hideRunnable = this::fadeOut;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any non-zero scroll, whether from the user or from code, shows the thumb and
                // restarts the hide timer.
                if (dy != 0 || dx != 0) {
                    showScrollbar();
                }
            }
        });
    }

    private void fadeOut() {
        // Does not fade while a drag is in progress or while the thumb is only partly opaque, for
        // example while a fade is already running.
        if (!dragging && currentAlpha == 255) {
            fadeAnimator.start();
        }
    }

    protected void cancelHide() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Draws nothing until the thumb has a position. The bubble is drawn after the thumb, so it
     * appears on top.
     */
    public void draw(Canvas c) {
        if (thumbPosition.x < 0 || thumbPosition.y < 0) {
            return;
        }
        thumbDrawable.setBounds(
                thumbPosition.x, thumbPosition.y,
                thumbPosition.x + thumbWidth,
                thumbPosition.y + thumbHeight
        );
        thumbDrawable.draw(c);
        toast.draw(c);
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThumb(x, y)) {
                    // Stops parent views from taking the gesture over for their own scrolling
                    // while the thumb is being dragged.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    // Remembers where inside the thumb the finger landed, so the thumb does not
                    // jump to put its top under the finger.
                    dragOffset = y - thumbPosition.y;
                    toast.setShowing(true);
                    cancelHide();
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragOffset = 0;
                if (dragging) {
                    dragging = false;
                    toast.setShowing(false);
                    scheduleHide();
                }
                // onDragEnd is reported on every ACTION_UP, including ones where no drag had
                // started.
                if (dragListener != null) {
                    dragListener.onDragEnd();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    boolean reversed = recyclerView.isReverseLayout();
                    int max = recyclerView.getHeight() - thumbHeight;
                    // The thumb top is clamped to 0..max and divided by max. Example: view height
                    // 1000 and thumb 132 give max 868; y 500 with offset 66 gives 434 / 868 = 0.5.
                    float proportion = (float) Math.max(0, Math.min(max, y - dragOffset)) / max;
                    if (reversed) {
                        proportion = 1.0F - proportion;
                    }

                    // Set the bubble text to the appropriate section title for this item
                    final String sectionTitle = recyclerView.getSectionName(proportion);
                    toast.setText(sectionTitle);
                    toast.setShowing(!sectionTitle.isEmpty());

                    // This step only updates the bubble text and requests a redraw; the list is
                    // not scrolled here.
                    recyclerView.invalidate();
                }
                break;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isTouchOnThumb(int x, int y) {
        if (thumbPosition.x <= 0 && thumbPosition.y <= 0) {
            return false;
        }
        touchBounds.set(
                thumbPosition.x, thumbPosition.y,
                thumbPosition.x + thumbWidth,
                thumbPosition.y + thumbHeight
        );
        // With touchInset of -24 dp, a 29 x 44 dp thumb gets a 77 x 92 dp hit area.
        touchBounds.inset(touchInset, touchInset);
        return touchBounds.contains(x, y);
    }

    public boolean isShowing() {
        return this.currentAlpha != 0;
    }

    public void onScrollChanged(int x, int y) {
    }

    protected void scheduleHide() {
        if (recyclerView != null) {
            // Cancels first, so at most one hide is pending at a time.
            cancelHide();
            recyclerView.postDelayed(hideRunnable, autoHideDelay);
        }
    }

    public void setAutoHideDelay(int ms) {
        autoHideDelay = ms;
        // A new delay takes effect at once by rescheduling the hide.
        if (autoHide) {
            scheduleHide();
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    public void setDragListener(FastScrollRecyclerView.OnDragListener listener) {
        dragListener = listener;
    }

    public void setThumbDrawable(int resId) {
        this.thumbDrawable = DrawableUtils.getDrawable(recyclerView.getContext(), resId).mutate();
        // Carries the current alpha over, so swapping the drawable does not make a hidden thumb
        // visible.
        thumbDrawable.setAlpha(currentAlpha);
    }

    public void setThumbPosition(int x, int y) {
        // Only a real move updates the point and the bubble's vertical anchor.
        if (thumbPosition.x != x || thumbPosition.y != y) {
            thumbPosition.set(x, y);
            toast.setThumbY(thumbPosition.y);
        }
    }

    public void setBubbleColor(int color) {
        toast.setBackgroundColor(color);
    }

    public void setBubbleSize(int size) {
        toast.setSize(size);
    }

    public void setBubbleOffset(int offset) {
        toast.setOffset(offset);
    }

    public void setBubbleGravity(int gravity) {
        toast.setGravity(gravity);
    }

    public void setBubbleTextColor(int textColor) {
        toast.setTextColor(textColor);
    }

    public void setBubbleTextSize(float textSize) {
        toast.setTextSize(textSize);
    }

    public void setBubbleTypeface(Typeface typeface) {
        toast.setTypeface(typeface);
    }

    /**
     * Kept from code shrinking because the fade animator calls it by name through reflection.
     */
    @Keep
    public void setAlpha(int alpha) {
        this.currentAlpha = alpha;
        thumbDrawable.setAlpha(currentAlpha);
        recyclerView.invalidate();
    }

    public void showScrollbar() {
        // Sets full opacity directly instead of through setAlpha, so no invalidate is requested
        // here.
        currentAlpha = 255;
        thumbDrawable.setAlpha(currentAlpha);
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }
}
