/*
 * Hosts the safe-video list fragment plus a music controller and a video controller, and shows at
 * most one controller according to the playback mode. The three fragments are attached only on a
 * fresh start, so state restore does not add them twice. After that, bindView applies the player's
 * current mode directly, and later MediaDisplayEvent bus deliveries keep the two controller
 * containers in step. A verify result of 0 closes the screen, and destroying it in launch mode 0
 * sets VideoFlags.needsReset.
 */
package com.prisario.music.activity.video;

import fragmentutil.FragmentHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.a_2;
import androidx.fragment.app.b1;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.FragmentMusicControl;
import com.prisario.music.activity.fragment.video.FragmentSafeVideo;
import com.prisario.music.activity.fragment.video.FragmentVideoController;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import helper.RequestCodes;
import helper.AppConfig;

import display.MediaDisplayEvent;

import playback.PlaybackState;

import playflags.VideoFlags;

import player.PlaybackController;

import posttask.ViewPostTask;

import eventbus.Subscribe;

import util.DebugFlags;
import util.SeekListenerFactory;

public class VideoPrivacyActivity extends BaseActivity {

    /**
     * Kept so onMediaDisplayChanged can look up the controller containers after bindView.
     */
    public View contentView;
    public RecyclerLocationView locationView;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_privacy_activity;
    }

    @Override
    public final void bindView(View view, Bundle savedInstanceState) {
        contentView = view;
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // With saved state, the fragment manager brings back the earlier fragments. Adding new
        // ones here would give a recreated activity a second set.
        if (savedInstanceState == null) {
            b1 fragmentManager = getSupportFragmentManager();
            a_2 transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
            transaction.e(R.id.fl_container, new FragmentSafeVideo(), "FragmentSafeVideo");
            transaction.i(true, true);

            fragmentManager = getSupportFragmentManager();
            transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
            transaction.e(R.id.play_controller_container, new FragmentMusicControl(), FragmentMusicControl.class.getName());
            transaction.i(true, true);

            fragmentManager = getSupportFragmentManager();
            transaction = new a_2(fragmentManager);
            transaction.e(R.id.video_controller_container, new FragmentVideoController(), FragmentVideoController.class.getName());
            transaction.i(true, true);

        }
        resetFloatingViewState();

        // The handler is called directly with the controller's current state, so the containers
        // match the playback mode before any bus event arrives. The cast assumes the controller's
        // state is a PlaybackState.
        PlaybackState state = (PlaybackState) PlaybackController.getInstance().state;
        onMediaDisplayChanged(new MediaDisplayEvent(state));
    }

    @Override
    public final void resetFloatingViewState() {
        final boolean playerUnseekable = DebugFlags.enabled;
        // The ViewPostTask runs 200 ms later on the shared handler instead of inline during
        // bindView.
        SeekListenerFactory.getHandler().postDelayed(new ViewPostTask(this, 13), 200);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.setupRequestCode) {
        }
        else if (requestCode == RequestCodes.settingRequestCode) {
        }
        // A verify result of 0, which is Activity.RESULT_CANCELED, closes the screen.
        if (requestCode == RequestCodes.verifyRequestCode) {
            if (resultCode == 0) {
                finish();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The reset flag is set only when the configured launch mode is 0.
        if (AppConfig.getInstance().getLaunchMode() == 0) {
            VideoFlags.needsReset = true;
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Mode 3 shows only the video controller and mode 4 only the music controller. Every other
        // mode hides both, so the two are never visible together.
        switch (event.state.mode) {
            case 3:
                contentView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                contentView.findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                contentView.findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                contentView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                contentView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }
}
