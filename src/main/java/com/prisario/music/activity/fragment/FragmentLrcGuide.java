/*
 * Shows an animated guide over the player: two drawables alternate in a looping AnimationDrawable
 * that starts in onResume and stops in onPause. updateContentMargin sizes the guide content to the
 * activity's view_pager and pushes it below the status bar, adding 64dp in portrait. initViews and
 * onConfigurationChanged both post runnables to the root view instead of doing layout work
 * directly. A click anywhere on the root goes to FragmentClickListener with code 4.
 */
package com.prisario.music.activity.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import listener.FragmentClickListener;

import task.PairRunnable;
import task.TargetRunnable;

import utils.DebugFlags;
import utils.ViewUtils;

public class FragmentLrcGuide extends BaseFragment {
    public AnimationDrawable animationDrawable;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_lrc_guide;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView ivLrcGide = rootView.findViewById(R.id.lrc_gide_image);
        // Posted, so it runs after the root view is attached and laid out.
        rootView.post(new TargetRunnable(this, 7));
        Drawable gide1 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable gide2 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_2);
        animationDrawable = new AnimationDrawable();
        // The second image is shown first for 800 ms, then the first for 400 ms; setOneShot(false)
        // repeats the cycle until onPause stops it.
        animationDrawable.addFrame(gide2, 800);
        animationDrawable.addFrame(gide1, 400);
        animationDrawable.setOneShot(false);
        ivLrcGide.setImageDrawable(animationDrawable);
        rootView.setOnClickListener(new FragmentClickListener(this, 4));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // rootView is null before initViews; the new configuration travels with the posted
            // PairRunnable.
            rootView.post(new PairRunnable(6, this, newConfig));
        }
    }

    /**
     * The content box copies view_pager's current width and height, so this must run after that
     * view has been measured. Example with a 24px status bar at density 2: portrait gives 24 + 128
     * = 152px, landscape gives 24px.
     */
    public static void updateContentMargin(FragmentLrcGuide fragment, boolean isLandscape) {
        try {
            View playerLayout = ((BaseActivity) fragment.activity).findViewById(R.id.view_pager);
            int topMargin = ViewUtils.getStatusBarHeight(fragment.activity);
            if (!isLandscape) {
                topMargin += ViewUtils.dipToPx(fragment.activity, 64);
            }

            FrameLayout contentLayout = fragment.rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerLayout.getWidth(), playerLayout.getHeight());
            params.topMargin = topMargin;
            contentLayout.setLayoutParams(params);
        } catch (Exception e) {
            boolean debug = DebugFlags.debug;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // animationDrawable is null if initViews has not run.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }
}
