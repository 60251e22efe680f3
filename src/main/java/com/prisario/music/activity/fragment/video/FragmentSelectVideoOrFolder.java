/*
 * Hosts either the folder picker or the video picker in one container and forwards keyword changes
 * to whichever is shown. switchFragment builds the child for tabIndex, stores it as
 * currentFragment and swaps it into the container while attached. setKeyword stores the text for
 * later children and filters the current one. Its cast relies on tabIndex and currentFragment
 * having been set together by switchFragment.
 */
package com.prisario.music.activity.fragment.video;

import a3.FragmentHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import s7.FragmentTask;

import zb.SeekListenerFactory;

public class FragmentSelectVideoOrFolder extends BaseFragment {
    /**
     * 0, 文件夹,1 视频
     */
    public int tabIndex = 0;
    /**
     * Set from the arguments; it goes to a folder child as its set and to a video child as its
     * playlist set.
     */
    public MediaSet mediaSet;

    public String keyword;

    public BaseFragment currentFragment;

    public static FragmentSelectVideoOrFolder newInstance(MediaSet set) {
        FragmentSelectVideoOrFolder fragment = new FragmentSelectVideoOrFolder();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_video_or_folder;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
        }
        // Hands this fragment to a task with code 25, run 500 ms after the views are built.
        SeekListenerFactory.getInstance().runDelayed(new FragmentTask(this, 25), 500L);
    }

    public final void switchFragment(int tabIndex, MediaSet mediaSet) {
        this.tabIndex = tabIndex;
        BaseFragment fragment;
        if (tabIndex == 0) {
            fragment = new FragmentSelectVideoFolder();
            Bundle bundle = new Bundle();
            bundle.putParcelable("set", this.mediaSet);
            bundle.putString("editString", keyword);
            fragment.setArguments(bundle);
        } else {
            // A video child gets the chosen mediaSet as its source and this fragment's set as its
            // playlist, so videos already in that set are left out.
            fragment = FragmentSelectVideo.newInstance(mediaSet, this.mediaSet, keyword);
        }
        currentFragment = fragment;
        // The transaction runs only while attached; otherwise the child is only recorded in
        // currentFragment.
        if (isAdded()) {
            FragmentManager supportFragmentManager = getChildFragmentManager();
            a_2 bt = FragmentHelper.beginTransaction(supportFragmentManager, supportFragmentManager);
            bt.e(R.id.fl_container, currentFragment, "FragmentSelectVideoFolder");
            bt.c(currentFragment.getTag());
            bt.i(true, true);

        }
    }

    /**
     * The keyword is stored even when no child exists, so the next child built by switchFragment
     * starts filtered by it.
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        BaseFragment fragment = currentFragment;
        if (fragment == null) {
            return;
        }
        if (tabIndex == 0) {
            ((FragmentSelectVideoFolder) fragment).filter(keyword);
        } else {
            ((FragmentSelectVideo) fragment).filter(keyword);
        }
    }
}
