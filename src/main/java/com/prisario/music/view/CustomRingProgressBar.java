/*
 * Draws a looping loading ring: an arc of sweepAngle degrees that starts at the top and is rotated
 * by rotateAngle around the view's centre. Two looping animators, one for rotation and one for the
 * gap, run together in one AnimatorSet. The set starts when the view is attached or made visible,
 * and is cancelled when the view is detached or hidden. onMeasure forces a square size, and
 * onSizeChanged insets the arc's rectangle so the stroke stays inside the padding. The setters for
 * colour, stroke width and durations change the shared Paint, the rectangle or the animators in
 * place.
 */
package com.prisario.music.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import free.online.hd.video.player.R;

/**
 * 自定义圆环进度条控件，支持旋转和渐变动画效果
 * 该控件显示一个旋转的圆环进度条，支持设置颜色、粗细以及动画时长
 */
public class CustomRingProgressBar extends View {

    /**
     * 旋转角度
     */
    public float rotateAngle = ZERO;

    /**
     * 进度圆弧扫描角度
     */
    public float sweepAngle;

    /**
     * 绘制圆弧的画笔
     */
    public final Paint paint;

    /**
     * 进度条线宽度
     */
    public float strokeWidth;

    /**
     * 进度条颜色
     */
    public int progressColor;

    /**
     * 绘制圆弧的矩形RectF对象
     */
    public final RectF arcRect = new RectF();

    /**
     * 常量0
     */
    public static final int ZERO = 0;

    /**
     * 旋转动画
     */
    public ValueAnimator rotateAnimator;

    /**
     * 渐变动画，用于渐变进度条头尾端隐藏的角度
     */
    public ValueAnimator gapAnimator;

    /**
     * 动画组合器
     */
    public AnimatorSet animatorSet;

    public CustomRingProgressBar(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so only the XML attributes and theme defaults
        // apply.
        this(context, attrs, 0);
    }

    public CustomRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRingProgressBar);
        // The stroke width is in pixels, 8 when unset; the color is blue when unset.
        strokeWidth = typedArray.getDimension(R.styleable.CustomRingProgressBar_rpb_strokeWidth, 8.0F);
        progressColor = typedArray.getColor(R.styleable.CustomRingProgressBar_rpb_progressColor, Color.BLUE);
        // Starting sweep of 330 degrees, used until an animator update changes it.
        sweepAngle = 330;
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // STROKE makes drawArc paint only the ring outline, not a filled wedge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);

        // The animators are only built here; they are started later by onAttachedToWindow or
        // setVisibility(VISIBLE).
        setupAnimators();
    }

    /**
     * 初始化动画控制器
     */
    public final void setupAnimators() {
        // Returns early once the animators exist, so later calls from setVisibility reuse them
        // instead of building new ones.
        if (rotateAnimator != null) {
            return;
        }
        // One full turn every 600 ms at constant speed; RESTART jumps from 360 back to 0, which
        // looks the same, so the spin shows no seam.
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The update listener gets this view and an index: 0 here, 1 for the gap animator.
        rotateAnimator.addUpdateListener(new RingAnimatorListener(this, 0));

        // Runs from 30 to 320 and back (REVERSE), 600 ms each way, forever.
        gapAnimator = ValueAnimator.ofFloat(30, 320);
        gapAnimator.setDuration(600);
        gapAnimator.setInterpolator(new LinearInterpolator());
        gapAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gapAnimator.setRepeatMode(ValueAnimator.REVERSE);
        gapAnimator.addUpdateListener(new RingAnimatorListener(this, 1));

        animatorSet = new AnimatorSet();
        // Both children repeat forever, so the set never ends by itself; it only stops through
        // cancel().
        animatorSet.playTogether(rotateAnimator, gapAnimator);
    }

    /**
     * 获取进度条颜色
     *
     * @return 进度条颜色
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * 获取进度条线宽度
     *
     * @return 进度条线宽度
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 当View附加到窗口时调用，启动动画
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRunning check keeps a second start from restarting a set that is already playing.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    /**
     * 当View从窗口分离时调用，停止动画
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the set on detach so the infinite animators stop calling back into a view that
        // is off screen.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * 绘制自定义圆环进度条
     * 通过旋转画布和绘制圆弧来实现动态效果
     *
     * @param canvas 画布对象，用于绘制图形
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绕View中心点旋转画布实现动态旋转效果
        canvas.rotate(rotateAngle, getWidth() / 2f, getHeight() / 2f);
        // A start of -90 degrees puts the arc's beginning at 12 o'clock; useCenter false draws
        // only the curve.
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
    }

    /**
     * Picks the smaller side left after padding and adds back the larger padding sum. For example,
     * width 200, height 300 and 10 px of padding on each side give hPadding 20, vPadding 20, size
     * min(180, 280) = 180, and a measured size of 200 × 200. The measure spec modes are not read.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取测量尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // 取去除内边距后较小的一边，保证控件为正方形
        int size = Math.min(widthSize - hPadding, heightSize - vPadding);
        int wh = Math.max(hPadding, vPadding) + size;
        setMeasuredDimension(wh, wh);
    }

    /**
     * 当View尺寸改变时调用
     * 重新计算绘制圆弧的矩形区域，减去内边距和描边宽度的一半
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 原宽度
     * @param oldh 原高度
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stroke is centred on the arc's path, so half its width is inset on every side;
        // without this the outer edge would be clipped. For example, width 100, no padding and
        // stroke 8 give a rectangle from 4 to 96.
        float halfStrokeWidth = strokeWidth / 2;
        float left = getPaddingLeft() + halfStrokeWidth;
        float top = getPaddingTop() + halfStrokeWidth;
        float right = w - getPaddingRight() - halfStrokeWidth;
        float bottom = h - getPaddingBottom() - halfStrokeWidth;

        arcRect.set(left, top, right, bottom);
    }


    /**
     * 设置渐变动画持续时间，默认值为600
     * @param duration 渐变动画持续时间
     */
    public void setGapAnimationDuration(long duration) {
        // Changes only the gap animator; the rotate animator keeps its own duration.
        gapAnimator.setDuration(duration);
    }

    /**
     * 设置进度条颜色
     *
     * @param progressColor 进度条颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // The paint has to be updated as well as the field, because onDraw reads only the paint.
        paint.setColor(progressColor);
        // 重绘View以应用新颜色
        invalidate();
    }

    /**
     * 设置旋转动画持续时间，默认值为600
     * @param duration 旋转动画持续时间
     */
    public void setRotateAnimationDuration(long duration) {
        // Changes only the rotate animator; the gap animator keeps its own duration.
        rotateAnimator.setDuration(duration);
    }

    /**
     * 设置进度条线的宽度
     *
     * @param strokeWidth 进度条线宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // A new stroke width changes the inset but not the view size, so the rectangle is rebuilt
        // here with the current size; 0 is passed for both old sizes.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // 重绘View以应用新宽度
        invalidate();
    }

    /**
     * 设置View的可见性
     * 根据可见性控制动画的启动和停止
     *
     * @param visibility 可见性状态 (VISIBLE, INVISIBLE, GONE)
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Builds the animators only if they are missing; otherwise the existing ones are kept.
            setupAnimators();
            // Hiding removes the update listeners, so they are attached again here, one each.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.addUpdateListener(new RingAnimatorListener(this, 0));
            gapAnimator.removeAllUpdateListeners();
            gapAnimator.addUpdateListener(new RingAnimatorListener(this, 1));
            // Starts the set only when it is not already running, so a repeated
            // setVisibility(VISIBLE) does not restart it.
            if (animatorSet != null && !animatorSet.isRunning()) {
                animatorSet.start();
            }
        } else {
            // 当View不可见时停止动画
            if (animatorSet != null && animatorSet.isRunning()) {
                // Any visibility other than VISIBLE, whether INVISIBLE or GONE, cancels the set
                // and takes away every listener.
                animatorSet.cancel();
            }
            if (animatorSet != null) {
                // removeAllListeners clears the set's lifecycle listeners; the update listeners on
                // each animator are cleared separately below.
                animatorSet.removeAllListeners();
            }
            if (rotateAnimator != null) {
                rotateAnimator.removeAllUpdateListeners();
            }
            if (gapAnimator != null) {
                gapAnimator.removeAllUpdateListeners();
            }
        }
    }
}
