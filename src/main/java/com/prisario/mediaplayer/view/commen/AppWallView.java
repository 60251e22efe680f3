package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.appwall.display.GiftActivity;

import free.online.hd.video.player.R;

/**
 * The app-wall button shown as a toolbar menu action view: tapping it opens the gift wall, and
 * its icon flips to draw the eye.
 */
public class AppWallView extends FrameLayout implements View.OnClickListener {

    public AppWallView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private AppWallAnimLayout getAnimLayout() {
        return findViewById(R.id.appwall_anim_layout);
    }

    /** Flips the icon once. */
    public void playAnimation() {
        AppWallAnimLayout animLayout = getAnimLayout();
        if (animLayout != null) {
            animLayout.flip();
        }
    }

    /** Puts the icon back on its first face. */
    public void refresh() {
        AppWallAnimLayout animLayout = getAnimLayout();
        if (animLayout != null) {
            animLayout.showChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        GiftActivity.open(getContext(), 0);
    }
}
