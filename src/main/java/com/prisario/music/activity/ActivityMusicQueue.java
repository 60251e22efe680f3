package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.FragmentMusicControl;
import com.prisario.music.activity.fragment.FragmentQueue;

import fragments.FragmentHelper;

import free.online.hd.video.player.R;

public class ActivityMusicQueue extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_queue;
    }

    @Override
    public final void bindView(View view, Bundle savedInstanceState) {
        // On recreation the fragment manager restores these fragments itself; adding them again
        // would create duplicates.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        a_2 transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
        // The fragments are tagged so they can be looked up later by tag.
        transaction.e(R.id.main_fragment_container, new FragmentQueue(), FragmentQueue.class.getName());
        transaction.e(R.id.main_fragment_banner, new FragmentMusicControl(), "FragmentMusicControl");
        transaction.i(true, true);
    }

    @Override
    public final boolean isImmersiveNavigationBar() {
        return false;
    }
}
