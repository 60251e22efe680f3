/*
 * Keeps a ViewPager2 and the views above it from competing for the same drag. After inflation it
 * finds the ViewPager2 among the direct children. On each intercept pass it records where the
 * touch went down and, on moves, tells its parent whether it may take the gesture. That choice
 * depends on which axis the drag mostly follows, the pager's orientation, and whether the current
 * page is the first or last. Every path returns the superclass result, so the only effect is the
 * disallow requests it sends upward.
 */
package com.prisario.music.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 容纳viewpager2的容器
 * 此容器的直接子view中必须有一个viewpager2
 * 此容器主要用于处理ViewPager2在触摸时，与父容器的滑动冲突
 */
class ViewPager2Container : RelativeLayout {
    /**
     * Set in onFinishInflate; later code dereferences it with !!, which relies on that check
     * having run first.
     */
    private var viewPager: ViewPager2? = null

    /**
     * 是否拦截触摸事件，如果设置为true，在滑动时，若水平向存在 可滑到的item，则viewpager2不会响应竖直方向滑动
     */
    private val interceptAllowed: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only direct children are scanned and the first ViewPager2 wins; a pager nested deeper is
        // not found, and inflation then throws.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is ViewPager2) {
                viewPager = view
                break
            }
        }
        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    /**
     * Down coordinates, cut to whole pixels, persist between events so each move is measured from
     * the gesture's start.
     */
    private var downX = 0
    private var downY = 0
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!viewPager!!.isUserInputEnabled) {
            return super.onInterceptTouchEvent(ev)
        }
        // With one page or none there is nothing to page to, so the parent's interception is left
        // untouched; a null adapter does not take this exit.
        if (viewPager?.adapter != null && viewPager?.adapter!!.itemCount <= 1) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(!interceptAllowed)
            }
            // Finger up or cancel returns the intercept right to the parent, so a block set during
            // a move does not outlive the gesture.
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val diffX = abs(moveX - downX)
                val diffY = abs(moveY - downY)
                if (viewPager!!.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                    if (viewPager?.adapter != null) {
                        val currentIndex = viewPager?.currentItem
                        val totalCount = viewPager?.adapter!!.itemCount
                        // Example: down at y=100, move to y=160 on page 0 gives diffY=60 and
                        // moveY-downY=60>0, so a downward drag at the first page is released to
                        // the parent; on a middle page the parent is blocked. When both distances
                        // are equal, nothing is sent.
                        if (diffY > diffX) {
                            // 竖直向纵深 ，且 item 可向下滑动 或者 可向上滑动，则需处理滑动事件，否则交由上级处理
                            if (currentIndex != null && currentIndex == 0 && moveY - downY > 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else if (currentIndex != null && currentIndex == totalCount - 1 && moveY - downY < 0) { // 到达底部，还想上拉
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        } else if (diffX > diffY) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                } else if (viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    if (viewPager?.adapter != null) {
                        // Example with 5 pages: on index 4, moving from x=300 to x=200 is a
                        // leftward drag past the last page, so the parent may take it; drags that
                        // are mostly vertical are always released.
                        if (diffX > diffY) {
                            val currentIndex = viewPager?.currentItem
                            val totalCount = viewPager?.adapter!!.itemCount
                            // 水平向纵深 ，且 item 可向左滑动 或者 可向右滑动，则需处理滑动事件，否则交由上级处理
                            if (currentIndex != null && currentIndex == 0 && moveX - downX > 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else if (currentIndex != null && currentIndex == totalCount - 1 && moveX - downX < 0) { // 到达最后一页，还想左滑
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        } else if (diffY > diffX) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
