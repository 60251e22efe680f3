/*
 * Places exactly two children side by side, each centred vertically, and shrinks the first child
 * when both don't fit the offered width. onFinishInflate records whether there are exactly two
 * children, and measuring and layout act only in that case.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitHorizontalLayout extends ViewGroup {
    public boolean hasTwoChildren;

    public FitHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Checked once after inflation, so children added or removed later in code don't change
        // it.
        hasTwoChildren = getChildCount() == 2;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasTwoChildren) {
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            int cH = b - t;
            // With a height of 100 and a child 40 tall, top is 30 and bottom is 70.
            int top = (cH - child1.getMeasuredHeight()) / 2;
            int bottom = (cH + child1.getMeasuredHeight()) / 2;
            child1.layout(0, top, child1.getMeasuredWidth(), bottom);
            top = (cH - child2.getMeasuredHeight()) / 2;
            bottom = (cH + child2.getMeasuredHeight()) / 2;
            // The second child starts at the first child's measured width, which onMeasure may
            // already have shrunk.
            child2.layout(child1.getMeasuredWidth(), top, child1.getMeasuredWidth() + child2.getMeasuredWidth(), bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasTwoChildren) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            // A spec of 0 means UNSPECIFIED with size 0, so each child reports its natural size.
            child1.measure(0, 0);
            child2.measure(0, 0);
            int w1 = child1.getMeasuredWidth();
            int w2 = child2.getMeasuredWidth();
            // Uses the taller child's height unless the parent demands an exact height.
            int height = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY ? Math.max(child1.getMeasuredHeight(), child2.getMeasuredHeight()) : MeasureSpec.getSize(heightMeasureSpec);
            // Shrink the first child so the second one always fits.
            if (w1 + w2 > width) {
                // With width 300, w1 of 250 and w2 of 100, the first child is measured at exactly
                // 200.
                child1.measure(MeasureSpec.makeMeasureSpec(width - w2, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        }
    }
}
