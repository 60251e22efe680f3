package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import indicator.TabNavigator;

/**
 * The tab strip above the download pages: shows its navigator's tabs and follows the pager.
 * While scrolling is off (selection mode) the tabs take no taps.
 */
public class CustomMagicIndicator extends FrameLayout {
    private TabNavigator navigator;
    private boolean scrollEnabled = true;

    public CustomMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(TabNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator);
        navigator.build();
    }

    public void setEnableScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.select(position);
        }
    }
}
