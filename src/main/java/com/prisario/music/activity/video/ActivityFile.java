/*
 * Hosts the local file browser in fl_container, with a music control bar and a video controller
 * stacked in their own containers. bindView adds the three fragments on a fresh creation, then
 * applies the current playback display mode once. After that, onMediaDisplayChanged keeps the two
 * controller containers in sync through the event bus. onActivityResult passes request 42 results
 * on to the file fragment.
 */
package com.prisario.music.activity.video;

import helper.FragmentHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.FragmentMusicControl;
import com.prisario.music.activity.fragment.video.FragmentLocalFile;
import com.prisario.music.activity.fragment.video.FragmentVideoController;

import playback.PlaybackState;

import free.online.hd.video.player.R;

import display.MediaDisplayEvent;

import player.PlaybackController;

import observer.Subscribe;

import utils.DebugFlags;

public class ActivityFile extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    public final void bindView(View view, Bundle bundle) {
        // Fragments are added only when there is no saved state; after a restore the fragment
        // manager brings them back itself. The visibility sync below runs in both cases.
        if (bundle == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            a_2 beginTransaction = FragmentHelper.beginTransaction(supportFragmentManager, supportFragmentManager);
            beginTransaction.e(R.id.fl_container, new FragmentLocalFile(), FragmentLocalFile.class.getName());
            beginTransaction.e(R.id.main_control_container, new FragmentMusicControl(), FragmentMusicControl.class.getName());
            beginTransaction.e(R.id.video_controller_container, new FragmentVideoController(), FragmentVideoController.class.getName());
            beginTransaction.i(true, true);
        }
        PlaybackState playbackState = (PlaybackState) PlaybackController.getInstance().playbackState;
        onMediaDisplayChanged(new MediaDisplayEvent(playbackState));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 42 with RESULT_OK (-1) is forwarded. It goes to whichever fragment
        // currently sits in fl_container.
        if (requestCode == 42 && resultCode == -1) {
            Fragment fragment = null;
            try {
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            } catch (Exception e) {
                boolean debug = DebugFlags.enabled;
            }
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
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
