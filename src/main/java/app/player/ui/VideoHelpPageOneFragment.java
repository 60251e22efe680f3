/*
 * The first of two help pages shown over the video player. The overridden initViews hook passes to
 * the private initViews, which registers the taps that go on to page two and sets up the layout
 * for the current orientation. onConfigurationChanged runs that same layout step again, so the
 * hint icons, root padding and margins follow rotation and multi-window changes. Both hooks use
 * the activity and rootView fields held by BaseFragment.
 */
package app.player.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.prisario.music.activity.base.BaseFragment;

import util.AndroidVersion;
import com.lb.library.DensityUtil;
import util.ScreenUtils;

public class VideoHelpPageOneFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout progressLayout;
    private FrameLayout volumeLayoutParent;
    private ImageView rewindIcon, forwardIcon;
    private TextView speedText;

    public static VideoHelpPageOneFragment newInstance() {
        return new VideoHelpPageOneFragment();
    }

    /**
     * Both the Next button and the page's root view advance the guide, so a tap anywhere on the
     * page moves on.
     */
    private void initViews(View view) {
        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(this);

        progressLayout = view.findViewById(R.id.help_progress_layout);
        volumeLayoutParent = view.findViewById(R.id.help_volume_layout_parent);
        rewindIcon = view.findViewById(R.id.player_help_rewind);
        forwardIcon = view.findViewById(R.id.player_help_forward);
        speedText = view.findViewById(R.id.video_overlay_speed);
        // This runs last because updateLayoutForOrientation dereferences all five view fields
        // assigned just above. Calling it earlier would throw a NullPointerException.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same action. The cast requires the host to be a
            // VideoPlayActivity, or a ClassCastException is thrown. showController receives a
            // fresh page-two fragment each time.
            case R.id.next:
            case R.id.fragment_video_player_guide1:
                ((VideoPlayActivity) activity).showController(VideoHelpPageTwoFragment.newInstance());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, not from newConfig. Nothing is
        // cached between calls, so each call lays the page out again in full.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    private void updateLayoutForOrientation(Configuration newConfig) {
        // Rewind, forward and speed hints appear only when not in portrait and not in
        // multi-window. The speed hint also needs AndroidVersion.isAndroidM().
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && !activity.isInMultiWindowMode()) {

            rewindIcon.setVisibility(View.VISIBLE);
            forwardIcon.setVisibility(View.VISIBLE);
            speedText.setVisibility(AndroidVersion.isAndroidM() ?
                    View.VISIBLE : View.GONE);

        } else {
            rewindIcon.setVisibility(View.GONE);
            forwardIcon.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        }

        // Both casts require the two views to sit directly inside FrameLayout parents. Any other
        // parent type makes the casts throw.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) volumeLayoutParent.getLayoutParams();
        // The status bar height becomes top padding in portrait, and left and right padding in
        // landscape, so the hints stay clear of the bar.
        int padding = ScreenUtils.getStatusBarHeight(getContext());
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setPadding(0, padding, 0, 0);

            // In portrait the progress hint sits 100dp from the top, and the volume hint is inset
            // 60dp on each side and 100dp from the bottom. In landscape the progress margins are
            // cleared and the volume insets widen to 120dp with no bottom margin.
            p.setMargins(0, DensityUtil.dp2px(activity, 100), 0,
                    0);
            p1.setMargins(DensityUtil.dp2px(activity, 60), 0, DensityUtil.dp2px(activity, 60),

                    DensityUtil.dp2px(activity, 100));
        } else {
            rootView.setPadding(padding,
                    0, padding, 0);
            p.setMargins(0, 0, 0, 0);
            p1.setMargins(DensityUtil.dp2px(activity, 120), 0, DensityUtil.dp2px(activity, 120),
                    DensityUtil.dp2px(activity, 0));
        }
        // The changed params are set again so the new margins take effect. Changing them in place
        // without this call may not relayout the views.
        progressLayout.setLayoutParams(p);

        volumeLayoutParent.setLayoutParams(p1);
    }


}
