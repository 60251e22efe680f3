/*
 * Swaps a single container between a folder list and the videos of one chosen folder, and keeps
 * the mode, the chosen folder and the search keyword. The first child is shown by a runnable
 * posted half a second after the views are set up, and that runnable is removed when the view is
 * destroyed. Each switch builds a fresh child that receives the current keyword, and later
 * keywords are forwarded to whichever child is current.
 */
package app.online.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import com.prisario.music.activity.base.BaseFragment;
import util.MainThreadExecutor;

public class VideoOrFolderFragment extends BaseFragment {
    private MediaSet mediaSet;
    // 0：文件夹列表，1：所选文件夹内的视频
    private int mode = 0;
    // The folder whose videos mode 1 shows.
    private MediaSet folder;
    private BaseFragment currentFragment;
    private String keyword;
    private Runnable showFirstChild;

    public static VideoOrFolderFragment newInstance(MediaSet set) {
        VideoOrFolderFragment fragment = new VideoOrFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_or_folder;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
        }

        // The runnable reads mode and folder when it runs, not when it is posted, so a switchMode
        // call made during the delay is repeated with that call's values.
        showFirstChild = new Runnable() {
            @Override
            public void run() {
                switchMode(mode, folder);
            }
        };
        MainThreadExecutor.getInstance().postDelayed(showFirstChild, 500L);

    }

    @Override
    public void onDestroyView() {
        MainThreadExecutor.getInstance().removeCallbacks(showFirstChild);
        super.onDestroyView();
    }

    public boolean isVideoMode() {
        return mode == 1;
    }

    public void switchMode(int mode, MediaSet set) {
        this.mode = mode;
        this.folder = set;

        // Both kinds of child get the outer set and the stored keyword, so a new child starts
        // already filtered; each switch is also added to the back stack.
        currentFragment = mode == 0
                ? VideoFolderFragment.newInstance(mediaSet, keyword)
                : SelectMediaFragment.newInstance(set, mediaSet, keyword);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, VideoFolderFragment.class.getSimpleName())
                .addToBackStack(currentFragment.getTag())
                .commitAllowingStateLoss();
    }

    public int getMode() {
        return mode;
    }

    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        // Before the first child exists, the keyword is only stored, and it is applied when
        // switchMode builds the child.
        if (currentFragment == null) return;
        if (mode == 0) {
            ((VideoFolderFragment) currentFragment).filterByKeyword(keyword);
        } else {
            ((SelectMediaFragment) currentFragment).filterByKeyword(keyword);
        }
    }

    public void resetToFolderMode() {
        if (isVideoMode()) {
            switchMode(0, null);
        }
    }
}
