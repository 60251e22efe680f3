/*
 * Lays out and draws a sleep-timer seek bar on top of SeekBar2, filling in its progress, thumb and
 * track rects. computeLayout turns the current size and curProgress/maxProgress into the track,
 * the reached part, the thumb and the seek thumb. It lays them out either horizontally or, when
 * vertical is set, bottom-up. onDraw lets the parent draw those rects, then, if showProgressText
 * is on, writes the minutes value above the thumb. Toggling the text flag re-runs the layout
 * because it moves the track and thumb down.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import free.online.hd.video.player.R;

import util.ViewUtils;

public class SleepSeekBar extends SeekBar2 {
    /**
     * Writing this field directly skips the relayout that setShowProgressText runs, so the rects
     * keep their old vertical positions until computeLayout is next called.
     */
    public boolean showProgressText = false;

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final void computeLayout(int w, int h) {
        // An unmeasured view has zero size; leaving here keeps the earlier rects.
        if (w == 0 || h == 0) {
            return;
        }
        // A preset height is kept; only zero is replaced by a quarter of the view height, e.g. 20
        // px for h = 80.
        if (progressHeight == 0) {
            //设置进度条宽度
            progressHeight = h / 4;
        }
        //刻度
        float scale = maxProgress > 0 ? (float) curProgress / (float) maxProgress : 0f;
        //上下布局
        boolean upLoad = vertical;

        Rect thump = thumbRect;
        Rect progress = progressRect;
        Rect surface = reachedRect;
        Rect seekThump = seekThumbRect;
        if (!upLoad) {
            // Thumb height is the inner height divided by 2 or by thumbRatio; its width follows
            // the drawable's aspect ratio, or equals the height when there is no drawable.
            int thH = (int) ((h - getPaddingTop() - getPaddingBottom()) / (halfThumb ? 2f : thumbRatio));
            int thW = thumbDrawable == null ? thH : (int) ((float) thumbDrawable.getIntrinsicWidth() / thumbDrawable.getIntrinsicHeight() * thH);
            // The track is shortened by one thumb width and shifted by half of it, so the thumb
            // centre can reach both ends without leaving the padding. Example: w = 300, no padding
            // and a 40 px thumb give a 260 px track from x = 20; at 30 of 60 the reached part ends
            // at 20 + 130 = 150, and the thumb spans 130 to 170.
            progress.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thW, progressHeight);
            // With text shown, track and thumb sit near the bottom so the label has room above the
            // thumb.
            if (showProgressText) {
                progress.offsetTo(getPaddingLeft() + thW / 2, h - getPaddingBottom() - thH / 2 - progressHeight);
            } else {
                progress.offsetTo(getPaddingLeft() + thW / 2, (h - progressHeight) / 2);
            }
            surface.set(progress);
            // In reverse mode the reached part grows from the right end, so its left edge is the
            // moving edge.
            if (isReverse()) {
                float rate = 1 - (1f * curProgress / maxProgress);
                surface.left = (int) (progress.left + progress.width() * rate);
                surface.right = progress.right;
            } else {
                surface.right = (int) (progress.left + progress.width() * (scale));
            }
            // The thumb is centred on whichever edge of the reached part moves.
            int thumbX = isReverse() ? surface.left : surface.right;
            thump.set(0, 0, thW, thH);
            if (showProgressText) {
                thump.offsetTo(thumbX - thW / 2, h - getPaddingBottom() - thump.height() - progressHeight / 2);
            } else {
                thump.offsetTo(thumbX - thW / 2, (h - thump.height()) / 2);
            }
            //设置thumpX坐标
            thumbCenter = thumbX;
            // The seek thumb uses the full inner height and is centred vertically, whatever the
            // text flag.
            int sH = h - getPaddingTop() - getPaddingBottom();
            int sW = seekThumbDrawable == null ? sH : (int) ((float) seekThumbDrawable.getIntrinsicWidth() / seekThumbDrawable.getIntrinsicHeight() * sH);
            seekThump.set(0, 0, sW, sH);
            seekThump.offsetTo(thumbX - sW / 2, (h - seekThump.height()) / 2);
        } else {
            // Vertical mode mirrors the above: thumb size comes from the inner width and the
            // reached part fills upward from the track bottom.
            int thW = (int) ((w - getPaddingLeft() - getPaddingRight()) / (halfThumb ? 2f : thumbRatio));
            int thH = thumbDrawable == null ? thW : (int) ((float) thumbDrawable.getIntrinsicHeight() / thumbDrawable.getIntrinsicWidth() * thW);
            progress.set(0, 0, progressHeight, h - getPaddingTop() - getPaddingBottom() - thH);
            progress.offsetTo((w - progressHeight) / 2, getPaddingTop() + thH / 2);

            surface.set(progress);
            surface.top = (int) (progress.bottom - progress.height() * scale);
            thump.set(0, 0, thW, thH);
            thump.offsetTo((w - thump.width()) / 2, surface.top - thH / 2);
            //设置thumpX坐标
            thumbCenter = thW / 2 + (w - thump.width()) / 2;
            int sW = w - getPaddingLeft() - getPaddingRight();
            int sH = seekThumbDrawable == null ? sW : (int) ((float) seekThumbDrawable.getIntrinsicHeight() / seekThumbDrawable.getIntrinsicWidth() * sW);
            seekThump.set(0, 0, sW, sH);
            seekThump.offsetTo((w - seekThump.width()) / 2, surface.top - sH / 2);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressText) {
            // The paint is built once, on the first draw with text on, and reused afterwards.
            if (textPaint == null) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(ViewUtils.sp2px(getContext(), 14f));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }

            int pre = (int) ((curProgress / (float) maxProgress) * maxProgress);
            String label = pre + " " + getResources().getString(R.string.minutes);

            // Zero minutes shows the sleep-off string instead of a count.
            if (pre == 0) {
                label = getContext().getResources().getString(R.string.sleep_close);
            }
            float textWidth = textPaint.measureText(label);
            textPaint.descent();
            textPaint.ascent();

            float txtX = 0;
            float txtY = 0;
            // Only horizontal mode computes a position; the label goes 6 dp above the thumb with
            // its centre clamped inside the padding. Example: width 300, text 80 px wide and thumb
            // centre 20 give max(40, min(260, 20)) = 40.
            if (!vertical) {
                float thumpCenterX = thumbRect.centerX();
                txtY = thumbRect.top - ViewUtils.dp2px(getContext(), 6f);
                txtX = Math.max((textWidth / 2 + getPaddingLeft()), Math.min((getWidth() - textWidth / 2) - getPaddingRight(), thumpCenterX));
            }
            textPaint.setColor(Color.WHITE);
            canvas.drawText(label, txtX, txtY, textPaint);

        }
    }

    public void setShowProgressText(boolean prog) {
        this.showProgressText = prog;
        // Relayout with the current size; before the view is measured both are zero and the rects
        // are not updated here.
        computeLayout(getWidth(), getHeight());
    }


}
