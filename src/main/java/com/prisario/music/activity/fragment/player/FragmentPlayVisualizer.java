/*
 * Supplies the visualizer layout and does no view setup itself, because initViews is empty, so the
 * layout must work without this fragment wiring it.
 */
package com.prisario.music.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

public class FragmentPlayVisualizer extends BaseFragment {
    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

    }
}
