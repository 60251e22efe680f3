/*
 * Adds an overlay row with a start-over button and a close button when inflated, and hides itself
 * 3000 ms after each show. Start-over seeks the shared playback controller to position 0 and then
 * hides the overlay. Close only hides it. On each configuration change it recomputes the row's
 * width and side margins. The screen counts as landscape only when the attached activity is not in
 * multi-window mode, and with no activity set the orientation alone decides.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.player2.VideoPlaybackController;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.lb.library.DensityUtil;
import util.ScreenUtils;

public class ContinuePlayView extends FrameLayout implements View.OnClickListener {
    private LinearLayout continuePlayLayout;
    /**
     * Posted by show and cancelled by hide and show, so it only fires when a countdown has run its
     * full length.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    private VideoPlayActivity activity;

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Landscape uses the full screen width with 48dp margins on each side. Portrait uses the short
     * side less 16dp on each side: with a 1080px short side and dp16 at 48px, the width is 1080 -
     * 96 = 984. The cast assumes the row's parent is a LinearLayout, and continuePlayLayout must
     * already be set by onFinishInflate.
     */
    private void applyLayoutWidth(boolean landscape) {
        Context context = getContext();
        int screenWidth = landscape ? ScreenUtils.getScreenWidth(context) : ScreenUtils.getScreenShortSide(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) continuePlayLayout.getLayoutParams();
        int dp16 = DensityUtil.dp2px(getContext(), landscape ? 48.0F : 16.0F);
        lp.width = landscape ? screenWidth : (screenWidth - dp16 * 2);
        lp.leftMargin = dp16;
        lp.rightMargin = dp16;
        continuePlayLayout.setLayoutParams(lp);
    }

    public void setActivity(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides at once and drops any pending auto-hide task.
     */
    public void hide() {
        setVisibility(View.GONE);
        removeCallbacks(hideRunnable);
    }

    /**
     * Cancelling first restarts the countdown, so repeated calls keep the overlay up for 3000 ms
     * after the latest call.
     */
    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, 3000);
    }

    /**
     * Multi-window mode always gets the portrait sizing, whatever the device orientation.
     */
    public void refreshLayout() {
        boolean landscape = (activity == null || !activity.isInMultiWindowMode())
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyLayoutWidth(landscape);
    }

    @Override
    public void onClick(View v) {
        // Start-over falls through to hide, as close does. Clicks from any other view return
        // early.
        if (v.getId() == R.id.tv_start_over) {
            VideoPlaybackController.getInstance().seekTo(0);
        } else if (v.getId() != R.id.continue_close) {
            return;
        }
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with no parent, so the layout root's own layout attributes are dropped and
        // addView gives it this frame's default parameters.
        View inflate = FrameLayout.inflate(getContext(), R.layout.layout_video_overlay_continue_play, null);
        addView(inflate);
        inflate.findViewById(R.id.tv_start_over).setOnClickListener(this);
        inflate.findViewById(R.id.continue_close).setOnClickListener(this);
        // Must be set before refreshLayout or a configuration change reaches applyLayoutWidth.
        continuePlayLayout = inflate.findViewById(R.id.layout_continue_play);
    }
}
