/*
 * Hosts the play queue screen by placing a QueueFragment in the main container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import app.fragment.QueueFragment;

public class ActivityQueue extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityQueue.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_queue;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding another would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new QueueFragment(), QueueFragment.class.getSimpleName()).commit();
        }
    }

}
