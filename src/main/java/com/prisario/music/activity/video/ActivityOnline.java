/*
 * Hosts the online video screen in fl_container, using the same layout as the history screen,
 * together with a music control bar and a video controller. bindView adds the fragments only on a
 * fresh creation. It then syncs container visibility with the current playback display mode, and
 * onMediaDisplayChanged keeps that sync going through the event bus.
 */
package com.prisario.music.activity.video;

import helper.FragmentHelper;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.FragmentMusicControl;
import com.prisario.music.activity.fragment.video.FragmentOnline;
import com.prisario.music.activity.fragment.video.FragmentVideoController;

import playback.PlaybackState;

import free.online.hd.video.player.R;

import display.MediaDisplayEvent;

import player.PlaybackController;

import observer.Subscribe;

public class ActivityOnline extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_history_layout;
    }

    @Override
    public final void bindView(View view, Bundle bundle) {
        if (bundle == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            a_2 beginTransaction = FragmentHelper.beginTransaction(supportFragmentManager, supportFragmentManager);
            beginTransaction.e(R.id.fl_container, new FragmentOnline(), FragmentOnline.class.getName());
            beginTransaction.e(R.id.main_control_container, new FragmentMusicControl(), FragmentMusicControl.class.getName());
            beginTransaction.e(R.id.video_controller_container, new FragmentVideoController(), FragmentVideoController.class.getName());
            beginTransaction.i(true, true);
        }
        // Applies the current display mode right away, because no MediaDisplayEvent may arrive
        // before the screen is first shown.
        PlaybackState playbackState = (PlaybackState) PlaybackController.getInstance().playbackState;
        onMediaDisplayChanged(new MediaDisplayEvent(playbackState));
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        int displayMode = mediaDisplayEvent.playbackState.displayMode;
        if (displayMode != 3) {
            if (displayMode != 4) {
                findViewById(R.id.main_control_container).setVisibility(8);
                findViewById(R.id.video_controller_container).setVisibility(8);
                return;
            } else {
                findViewById(R.id.main_control_container).setVisibility(0);
                findViewById(R.id.video_controller_container).setVisibility(8);
                return;
            }
        }
        findViewById(R.id.main_control_container).setVisibility(8);
        findViewById(R.id.video_controller_container).setVisibility(0);
    }
}
