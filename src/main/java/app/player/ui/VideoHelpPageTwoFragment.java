/*
 * The second and last help page. Tapping the Finish button or anywhere on the page root calls
 * removeController on the host VideoPlayActivity, which takes the guide away. The layout comes
 * from getLayoutResId, and the BaseFragment initViews hook passes to the private initViews that
 * wires the taps.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.prisario.music.activity.base.BaseFragment;

public class VideoHelpPageTwoFragment extends BaseFragment implements View.OnClickListener {

    public static VideoHelpPageTwoFragment newInstance() {
        return new VideoHelpPageTwoFragment();
    }

    private void initViews(View view) {
        view.findViewById(R.id.finish).setOnClickListener(this);
        view.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids close the guide. The cast throws if the host is not a VideoPlayActivity.
            case R.id.finish:
            case R.id.fragment_video_player_guide2:
                ((VideoPlayActivity) activity).removeController();
                break;
        }
    }

}
