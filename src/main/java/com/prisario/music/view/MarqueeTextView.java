package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that always reports itself as focused, so a marquee set through ellipsize runs
 * without the view holding real focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes is accepted but not passed on, because AppCompatTextView's constructors take
        // at most three arguments.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean isFocused() {
        // Returns true whatever the real focus state is.
        return true;
    }
}
