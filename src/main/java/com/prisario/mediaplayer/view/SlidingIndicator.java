/*
 * Shows a horizontal row of 6dp dot images, their number read from an attribute once, in the
 * constructor. setSelectedIndex gives one dot the selected drawable and the rest the unselected
 * one. Until that first call, no dot has any drawable, so the row is blank.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lb.library.DensityUtil;

import free.online.hd.video.player.R;

public class SlidingIndicator extends FrameLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private LinearLayout container;
    private int count;

    public SlidingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingIndicator);
        selectedDrawable = a.getDrawable(R.styleable.SlidingIndicator_si_dotSelected);
        unselectedDrawable = a.getDrawable(R.styleable.SlidingIndicator_si_dotUnselected);
        // The count defaults to 3.
        count = a.getInt(R.styleable.SlidingIndicator_si_number, 3);
        a.recycle();
        initIndicators(context);
    }

    private void initIndicators(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.setLayoutParams(lp);
        // Each dot is 6dp square with 3dp on each side, so it takes 12dp of row width; the default
        // three take 36dp.
        int width = DensityUtil.dp2px(context, 6);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            ViewGroup.MarginLayoutParams lp_item = new ViewGroup.MarginLayoutParams(width, width);
            lp_item.setMargins(width / 2, 0, width / 2, 0);
            imageView.setLayoutParams(lp_item);
            container.addView(imageView);
        }
        addView(container);
    }

    /**
     * Walks the dots actually created, not the count field. An index outside 0 to count - 1, such
     * as -1, shows every dot unselected.
     */
    public void setSelectedIndex(int index) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            boolean selected = i == index;
            ImageView imageView = (ImageView) container.getChildAt(i);
            imageView.setImageDrawable(selected ? selectedDrawable : unselectedDrawable);
        }
    }

    /**
     * Only stores the value. The field is read only by initIndicators, which the constructor has
     * already run, so the number of dots does not change. Zero or negative values are ignored.
     */
    public void setNumber(int number) {
        if (number > 0) {
            this.count = number;
        }
    }
}
