/*
 * Shows the first page of the video player's help overlay. Its help views are laid out differently
 * in portrait and landscape, and this is redone on each configuration change. Rewind, forward and
 * speed are hidden in portrait or multi-window. Tapping the next button or the page itself hands a
 * new FragmentVideoPlayGuide2 to a fragment transaction for the controller container.
 */
package com.prisario.music.activity.fragment.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import zb.ViewUtils;

public class FragmentVideoPlayGuide1 extends BaseFragment implements View.OnClickListener {

    public LinearLayout progressLayout;
    public FrameLayout helpVolumeParent;
    public ImageView rewindButton, forwardButton;
    public TextView speedText;

    @Override
    public final int getLayoutResId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        view.findViewById(R.id.next).setOnClickListener(this);
        // A tap anywhere on the page root acts like the next button.
        view.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(this);

        progressLayout = view.findViewById(R.id.help_progress_layout);
        helpVolumeParent = view.findViewById(R.id.help_volume_layout_parent);
        rewindButton = view.findViewById(R.id.player_help_rewind);
        forwardButton = view.findViewById(R.id.player_help_forward);
        speedText = view.findViewById(R.id.video_overlay_speed);

        // Applies the layout for the current orientation at creation, and onConfigurationChanged
        // repeats it later.
        updateLayoutForOrientation(getResources().getConfiguration());
    }


    public final void updateLayoutForOrientation(Configuration newConfig) {
        // Landscape outside multi-window shows the seek buttons. The speed text shows only when
        // ViewUtils.isApiAtLeast(23) is true.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || ((BaseActivity) activity).isMultiWindowMode()) {
            rewindButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        } else {
            rewindButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            speedText.setVisibility(ViewUtils.isApiAtLeast(23) ? View.VISIBLE : View.GONE);
        }
        // Both views must sit in a FrameLayout, or these casts throw ClassCastException.
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        FrameLayout.LayoutParams volumeParams = (FrameLayout.LayoutParams) helpVolumeParent.getLayoutParams();
        // The status bar height becomes top padding in portrait and left and right padding in
        // landscape.
        int statusbarHeight = ViewUtils.getStatusBarHeight(activity);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setPadding(0, statusbarHeight, 0, 0);
            // Portrait sets a 100dp top margin on the progress row, and 60dp side and 100dp bottom
            // margins on volume. Landscape sets no progress margin, and 120dp sides with 0 bottom.
            progressParams.setMargins(0, ViewUtils.dpToPx(activity, 100), 0, 0);
            volumeParams.setMargins(ViewUtils.dpToPx(activity, 60), 0, ViewUtils.dpToPx(activity, 60), ViewUtils.dpToPx(activity, 100));
        } else {
            rootView.setPadding(statusbarHeight, 0, statusbarHeight, 0);
            progressParams.setMargins(0, 0, 0, 0);
            volumeParams.setMargins(ViewUtils.dpToPx(activity, 120), 0, ViewUtils.dpToPx(activity, 120), ViewUtils.dpToPx(activity, 0));
        }
        // Setting the params again makes the changed margins take effect on the next layout.
        progressLayout.setLayoutParams(progressParams);
        helpVolumeParent.setLayoutParams(volumeParams);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
            case R.id.fragment_video_player_guide1:
                // Show the second guide page in the controller container
                FragmentActivity playActivity = (VideoPlayActivity) activity;
                // The host must be a VideoPlayActivity, or the cast above throws.
                FragmentVideoPlayGuide2 guide = new FragmentVideoPlayGuide2();
                FragmentManager fragmentManager = playActivity.getSupportFragmentManager();
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.e(R.id.video_play_controller_container, guide, "FragmentVideoPlayGuide2");
                transaction.i(true, true);
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(getResources().getConfiguration());
    }

}
