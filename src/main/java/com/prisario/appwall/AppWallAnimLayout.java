package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the two faces of the app-wall icon and flips from the shown one to the other.
 */
public class AppWallAnimLayout extends FrameLayout {

    private int shown;

    public AppWallAnimLayout(Context context) {
        super(context);
    }

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChild(0);
    }

    /** Shows the child at the given index and hides the others. */
    public void showChild(int index) {
        shown = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    /** Turns the shown face away and the other one in. */
    public void flip() {
        if (getChildCount() < 2) {
            return;
        }
        final int next = (shown + 1) % getChildCount();
        getChildAt(shown).animate().rotationY(90f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                getChildAt(shown).setRotationY(0f);
                showChild(next);
                getChildAt(next).setRotationY(-90f);
                getChildAt(next).animate().rotationY(0f).setDuration(150).start();
            }
        }).start();
    }
}
