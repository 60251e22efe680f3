/*
 * Visualizer page of the player that only supplies its layout; onViewCreated does nothing, so the
 * page shows what the layout file defines.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import free.online.hd.video.player.R;

import com.prisario.music.activity.base.BaseFragment;

/**
 * The type Visualizer fragment.
 */
public class VisualizerFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }
}
