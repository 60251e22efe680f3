/*
 * Stops vertical nested scrolling from passing beyond this layout. It joins a nested scroll only
 * when the child offers exactly the vertical axis, and then claims all vertical distance the child
 * leaves over, so its own ancestors receive none of it.
 */
package com.prisario.music.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3

class TouchConsumerLayout : FrameLayout, NestedScrollingParent3 {
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        // Consume all remaining vertical scroll so it does not propagate further
        consumed[1] = dyUnconsumed
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    /**
     * This checks for equality, not a set bit, so a child that offers vertical and horizontal
     * together is refused and this layout takes no part in that scroll.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return axes == SCROLL_AXIS_VERTICAL
    }

    override fun onStopNestedScroll(target: View, type: Int) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
