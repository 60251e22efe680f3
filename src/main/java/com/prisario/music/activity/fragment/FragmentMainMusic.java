/*
 * Shows in its child container either a permission tip or the local audio tabs, depending on
 * whether audio permission is needed. On first creation it checks permission and installs the
 * matching child. After recreation the child comes back from the fragment manager, and the flag is
 * read from which tag is present. An AudioPermissionEvent swaps the child only when the need
 * actually changes.
 */
package com.prisario.music.activity.fragment;

import helper.FragmentHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import app.EditTextStyler;

import event.AudioPermissionEvent;

import eventbus.Subscribe;

/**
 * 音频页面
 */
public class FragmentMainMusic extends BaseFragment {

    /**
     * True while the permission tip is shown instead of the audio list. After recreation it is
     * restored from the child that is shown.
     */
    public boolean needPermissionTip;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_main_local_music;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Lets the child FragmentLocalAudio contribute its options menu.
        setHasOptionsMenu(true);
        if (savedInstanceState == null) {
            needPermissionTip = EditTextStyler.needsPermissionTip((BaseActivity) activity);
            switchContent(needPermissionTip);
        } else {
            needPermissionTip = getChildFragmentManager()
                    .findFragmentByTag(FragmentAudioPermissionTip.class.getName()) != null;
        }
    }

    /**
     * Each call builds a new child instance, tagged with its class name, which is the tag
     * initViews looks up after recreation.
     */
    public final void switchContent(boolean permissionTip) {
        // 切换布局
        BaseFragment fragment;
        if (permissionTip) {
            fragment = new FragmentAudioPermissionTip();
        } else {
            fragment = new FragmentLocalAudio();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        a_2 transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
        transaction.e(R.id.fl_container, fragment, fragment.getClass().getName());
        transaction.i(true, true);
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent audioPermissionEvent) {
        // Repeated events with the same value are ignored, so the current child is not rebuilt.
        if (needPermissionTip != audioPermissionEvent.needPermission) {
            needPermissionTip = audioPermissionEvent.needPermission;
            switchContent(audioPermissionEvent.needPermission);
        }
    }
}
