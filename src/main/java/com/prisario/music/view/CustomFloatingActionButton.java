package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

/**
 * The floating button of the list pages. Attached to a list it hides while the list scrolls
 * down and comes back when it scrolls up; it shows only while allowed.
 */
public class CustomFloatingActionButton extends FloatingActionButton implements View.OnClickListener {

    public RecyclerView recyclerView;
    public RecyclerLocationView locationView;
    private boolean animated = true;
    private boolean allowShown = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!allowShown || !animated) {
                return;
            }
            if (dy > 0) {
                hide();
            } else if (dy < 0) {
                show();
            }
        }
    };

    public CustomFloatingActionButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Follows the given list and hands taps to the listener; a null list detaches the button and
     * hides it.
     */
    public void attach(RecyclerView recyclerView, View.OnClickListener listener) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        setOnClickListener(listener == null ? this : listener);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        setAllowShown(recyclerView != null);
    }

    /** Whether the button hides and shows with the list's scrolling. */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        setVisibility(allowShown ? VISIBLE : GONE);
    }

    /** Shows or hides the button at once, without the scroll animation. */
    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void setNormalColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Without a page listener a tap scrolls the attached list back to its top. */
    @Override
    public void onClick(View v) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
