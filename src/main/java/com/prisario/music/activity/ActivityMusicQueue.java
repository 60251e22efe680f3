/*
 * Shows the play queue. On first creation it puts a QueueFragment in the main container and a
 * MusicControlFragment in the banner container, in one transaction. When there is saved state it
 * adds nothing and relies on the fragment manager restoring the earlier fragments.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import app.fragment.MusicControlFragment;
import app.fragment.QueueFragment;

import free.online.hd.video.player.R;

public class ActivityMusicQueue extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_queue;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever already sits in the container; the queue fragment is tagged
        // with its class name.
        transaction.replace(R.id.main_fragment_container, new QueueFragment(), QueueFragment.class.getName());
        transaction.replace(R.id.main_fragment_banner, new MusicControlFragment(), "FragmentMusicControl");
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final boolean isImmersiveNavigationBar() {
        return false;
    }
}
