package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll view; its position is kept across a recreation.
 */
public class SettingScrollView extends ScrollView {

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current vertical scroll offset. */
    public int getPosition() {
        return getScrollY();
    }
}
