package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that shows one gift of the app wall; GiftViewHolder binds the gift views inside it.
 */
public class AppWallLayout extends FrameLayout {

    public AppWallLayout(Context context) {
        super(context);
    }

    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
