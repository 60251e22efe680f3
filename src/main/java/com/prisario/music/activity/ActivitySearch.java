/*
 * Hosts the search screen with a SearchFragment and a MusicControlFragment, and shows or hides the
 * control bar depending on the type of media being displayed.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import bus.Subscribe;

import app.audio.AudioController;
import app.fragment.MusicControlFragment;
import app.fragment.SearchFragment;
import app.holder.SourceHolder;

public class ActivitySearch extends BaseActivity {

    public static void start(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fragments are added only on first creation, since the fragment manager restores them
        // after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_control_container, new MusicControlFragment(),
                            MusicControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance(),
                            SearchFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected void onRefreshState() {
        super.onRefreshState();
        // Feeds the current display into the same handler used for bus events, so the control bar
        // state is right after a refresh and not only after the next event.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // The control bar is shown only for display type 4 and hidden for every other type.
        findViewById(R.id.main_control_container).setVisibility(holder.getSource().getDisplayType() != 4 ? View.GONE : View.VISIBLE);
    }
}
