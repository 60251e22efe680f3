/*
 * Clips an image to a rounded rectangle in which each corner can have its own radius.
 * readAttributes loads the four corner radii plus a shared radius, and fills any corner left at 0
 * with the shared value. onLayout stores the view size, and onDraw builds a fresh clip path from
 * the size and radii before the image draws.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import free.online.hd.video.player.R;

/**
 * 圆角图片控件，支持为图片的四个角分别设置不同的圆角半径
 * 继承自AppCompatImageView，提供了更灵活的图片圆角控制能力
 */
public class RadiuImageView extends AppCompatImageView {
    /**
     * 左上角圆角半径
     */
    public int topLeftRadius;
    /**
     * 右上角圆角半径
     */
    public int topRightRadius;
    /**
     * 右下角圆角半径
     */
    public int bottomRightRadius;
    /**
     * 左下角圆角半径
     */
    public int bottomLeftRadius;

    /**
     * 四个角圆角半径
     */
    public int cornerRadius;

    /**
     * 视图宽度
     */
    public float viewWidth;

    /**
     * 视图高度
     */
    public float viewHeight;

    /**
     * 构造函数
     *
     * @param context 上下文环境，用于获取资源
     * @param attrs   控件属性集合，包含自定义的圆角半径属性
     */
    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境，用于获取资源
     * @param attrs   控件属性集合，包含自定义的圆角半径属性
     */
    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the radii after the superclass has applied its own attributes.
        readAttributes(context, attrs);
    }

    /**
     * 读取并解析自定义属性
     */
    public final void readAttributes(Context context,AttributeSet attrs){
        // 读取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiuImageView);
        // riv_radius is the shared radius and the others are the single corners. Values are
        // truncated to whole pixels.
        cornerRadius = a.getDimensionPixelOffset(R.styleable.RadiuImageView_riv_radius,0);
        topLeftRadius = a.getDimensionPixelOffset(R.styleable.RadiuImageView_riv_left_top_radius,0);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.RadiuImageView_riv_right_top_radius,0);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.RadiuImageView_riv_right_bottom_radius,0);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.RadiuImageView_riv_left_bottom_radius,0);

        // A corner left at 0 takes the shared riv_radius, so an explicit 0 cannot override a
        // non-zero shared radius. For example, riv_radius 12 and left_top 4 give top-left 4 and 12
        // for the other three corners.
        if (topLeftRadius == 0) {
            topLeftRadius = cornerRadius;
        }

        if (topRightRadius == 0) {
            topRightRadius = cornerRadius;
        }

        if (bottomRightRadius == 0) {
            bottomRightRadius = cornerRadius;
        }

        if (bottomLeftRadius == 0) {
            bottomLeftRadius = cornerRadius;
        }

        a.recycle();
    }

    /**
     * 重写绘制方法，实现圆角效果
     *
     * @param canvas 画布，用于绘制图片
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int maxx = Math.max(topLeftRadius,bottomLeftRadius);
        int maxy = Math.max(topRightRadius,bottomRightRadius);
        int maxhy = Math.max(topLeftRadius,topRightRadius);
        int maxhx = Math.max(bottomLeftRadius,bottomRightRadius);
        // A new Path is built on every draw from the current radii and the stored size.
        Path path = new Path();
        // Traces the outline clockwise from the end of the top-left curve. Each corner is a
        // quadratic curve whose control point is the corner itself, so the curve lies close to a
        // circular arc but is not one. For example, width 100 and a top-right radius of 10 run the
        // top edge from x = topLeftRadius to x = 90.
        path.moveTo(topLeftRadius,0);
        path.lineTo(viewWidth-topRightRadius,0);
        path.quadTo(viewWidth,0,viewWidth,topRightRadius);
        path.lineTo(viewWidth,viewHeight - bottomRightRadius);
        path.quadTo(viewWidth,viewHeight,viewWidth - bottomRightRadius,viewHeight);
        path.lineTo(bottomLeftRadius,viewHeight);
        path.quadTo(0,viewHeight,0,viewHeight - bottomLeftRadius);
        path.lineTo(0,topLeftRadius);
        path.quadTo(0,0,topLeftRadius,0);

        // 按圆角路径裁剪画布
        canvas.clipPath(path);
        // The image draws after the clip, so only the area inside the path is painted.
        super.onDraw(canvas);
    }

    /**
     * 视图布局变化回调
     *
     * @param changed 布局是否发生变化
     * @param left    左边距
     * @param top     上边距
     * @param right   右边距
     * @param bottom  下边距
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw uses these stored values rather than calling getWidth() and getHeight().
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
