/*
 * A ConstraintLayout whose children are drawn clipped to a rounded rectangle. The radius is read
 * once in the constructor and defaults to 6 dp. onSizeChanged builds the clip path from it, and
 * dispatchDraw applies that path around the drawing of the children.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.online.hd.video.player.R;

import util.ViewUtils;

/**
 * 圆角约束布局
 * 该布局可以为子View添加圆角效果，支持通过XML属性设置圆角半径
 */
public class RoundedConstraintLayout extends ConstraintLayout {

    /**
     * 圆角半径
     */
    public float cornerRadius = 0f;

    /**
     * 用于裁剪子View的路径
     */
    public final Path clipPath = new Path();

    public RoundedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With no attributes, as when the view is created in code, cornerRadius stays 0 and the
        // clip is a plain rectangle.
        if (attrs != null) {
            // 读取自定义属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedConstraintLayout);
            cornerRadius = a.getDimension(R.styleable.RoundedConstraintLayout_rcl_cornerRadius,
                    ViewUtils.dpToPx(context, 6.0F));
            a.recycle();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        int count = canvas.save();// 保存画布状态
        canvas.clipPath(clipPath);// 按路径裁剪画布
        super.dispatchDraw(canvas);// 绘制子View
        canvas.restoreToCount(count);// 恢复画布状态
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 当尺寸变化时，更新裁剪路径
        clipPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        // The same radius is used on both axes of every corner.
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }
}
