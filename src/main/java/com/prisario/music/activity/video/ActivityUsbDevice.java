/*
 * Hosts a file browser for a UsbFile passed in the "file" extra, with a music control bar and a
 * video-to-audio bar beside it. Bus events on display type switch between those two bars. Back
 * presses go first to the content fragment, then to the fragment back stack, and only then close
 * the activity.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.io.File;

import bus.Subscribe;

import app.holder.SourceHolder;

import com.prisario.music.activity.base.BaseFragment;

import app.fragment.MusicControlFragment;

import app.util.Logger;

import video.files.VideoFileFragment;

import app.online.video.VideoToAudioFragment;

public class ActivityUsbDevice extends BaseActivity {

    private UsbFile file;

    public static void start(Activity activity, UsbFile file) {
        Intent intent = new Intent(activity, ActivityUsbDevice.class);
        intent.putExtra("file", file);
        activity.startActivity(intent);
    }

    /**
     * Returns null when the container holds no fragment, or when its fragment is not a
     * BaseFragment: the failed cast is caught and logged.
     */
    public BaseFragment getContentFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment contentFragment = getContentFragment();
        // A fragment that consumes back (e.g. to go up a folder) keeps the activity open.
        if (contentFragment != null && contentFragment.onBackPressed()) {
            return;
        }
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            super.onBackPressed();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // Display type 4 shows the music bar and hides the video bar. Type 3 shows only the video
        // bar and returns early to skip the final hide. Any other type hides both.
        switch (holder.getSource().getDisplayType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usb_device_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The "file" extra from start is required, since its path names the toolbar and feeds
            // the fragment.
            file = getIntent().getParcelableExtra("file");
        }
        File usbFile = new File(file.getPath());
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        VideoFileFragment videoFragment = VideoFileFragment.newInstanceWithUri(2, file.getPath(), file.getUri());
        // The title is the last path segment from File.getName. The toolbar arrow finishes
        // directly once the fragment declines back, without checking the back stack as the
        // hardware back does.
        toolbarLayout.setup(this, usbFile.getName(), R.drawable.vector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment contentFragment = getContentFragment();
                if (contentFragment == null || !contentFragment.onBackPressed()) {
                    finish();
                }
            }
        });
        // Fragments are added only on a fresh start; after recreation the restored fragments are
        // kept and not replaced again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, videoFragment, videoFragment.getClass().getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName())
                    .commit();
        }
    }
}
