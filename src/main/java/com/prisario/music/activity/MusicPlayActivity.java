package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

/**
 * Placeholder for the music play screen, so the screens that open it (and check for it) compile;
 * the real screen is a later issue. It shows an empty page.
 */
public class MusicPlayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_queue;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }
}
