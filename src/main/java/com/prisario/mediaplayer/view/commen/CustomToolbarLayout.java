package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

/**
 * A screen's title bar: a space as tall as the status bar (so the bar can be drawn behind it)
 * above a Toolbar that becomes the activity's action bar. Tagged "CustomToolbarLayout" for
 * theming.
 */
public class CustomToolbarLayout extends LinearLayout {

    private final View statusSpace;
    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setTag("CustomToolbarLayout");
        statusSpace = new View(context);
        addView(statusSpace, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        toolbar = new Toolbar(context);
        toolbar.setId(R.id.toolbar);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Makes the toolbar the activity's action bar with the given title. A navigation icon of 0
     * shows none; the listener handles taps on it.
     */
    public void setup(BaseActivity activity, String title, int navigationIcon, View.OnClickListener navigationListener) {
        toolbar.setTitle(title == null ? "" : title);
        activity.setSupportActionBar(toolbar);
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
        }
        toolbar.setNavigationOnClickListener(navigationListener);
    }

    /** Sets up the toolbar with a back arrow that goes back from the activity. */
    public void setup(final BaseActivity activity, String title) {
        setup(activity, title, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getStatusSpace() {
        return statusSpace;
    }

    /** Shows or hides the status bar space. */
    public void setStatusSpace(boolean visible) {
        statusSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
