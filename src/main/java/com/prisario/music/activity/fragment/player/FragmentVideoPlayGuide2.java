/*
 * Shows the second and last page of the video help overlay. Tapping finish or the page itself
 * looks up the fragment in the controller container and passes it to a fragment transaction. It
 * then clears the activity's guideShowing flag and, when pendingGuideAction is set, makes a
 * follow-up call with the activity.
 */
package com.prisario.music.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.d_2;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

public class FragmentVideoPlayGuide2 extends BaseFragment implements View.OnClickListener {

    @Override
    public final int getLayoutResId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        view.findViewById(R.id.finish).setOnClickListener(this);
        // A tap anywhere on the page root acts like the finish button.
        view.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
            case R.id.fragment_video_player_guide2:
                // Remove the guide from the controller container
                VideoPlayActivity playActivity = (VideoPlayActivity) activity;
                BaseFragment fragment = (BaseFragment) playActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.video_play_controller_container);
                // If the container holds no fragment, nothing happens, and guideShowing stays
                // unchanged.
                if (fragment != null) {
                    FragmentManager fragmentManager = playActivity.getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(fragmentManager);
                    transaction.m(fragment);
                    transaction.i(true, true);
                    // Cleared only after the transaction call, and only on this path.
                    playActivity.guideShowing = false;
                    if (playActivity.pendingGuideAction) {
                        d_2.C(playActivity);
                    }
                }
                break;
        }
    }
}
