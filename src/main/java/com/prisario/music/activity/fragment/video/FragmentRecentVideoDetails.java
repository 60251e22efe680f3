/*
 * Lists recently played videos. processData sends StartupTask(12) through MessageBus and treats a
 * null result as an empty list of VideoGroup. It flattens every group's videos into videoList and
 * returns the groups. onDataReceived casts its data back to that same List<VideoGroup>, gives it
 * to RecentVideoAdapter and toggles the empty view. initViews starts the first load with
 * runBackgroundTask(null), and EventMediaQueue repeats that load when the media queue reports a
 * change.
 */
package com.prisario.music.activity.fragment.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;

import bus.MessageBus;

import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import media.MediaQueueEvent;

import model.VideoGroup;

import task.StartupTask;

import java.util.ArrayList;
import java.util.List;

import adapter.RecentVideoAdapter;

import widget.EmptyViewHelper;

import xc.h;

import util.ViewUtils;

public class FragmentRecentVideoDetails extends BaseFragment {

    public MusicRecyclerView recyclerView;
    public RecentVideoAdapter adapter;
    public EmptyViewHelper emptyView;
    /**
     * Flat list of the videos from every group, rebuilt on each load. It is filled here but never
     * handed to the adapter, which receives the groups instead.
     */
    public final ArrayList videoList = new ArrayList<>();

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_recyclerview;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object processData(Object data) {
        Object result = MessageBus.getInstance().send(new StartupTask(12)).result;
        List<VideoGroup> folderVideoList = result == null ? new ArrayList<>() : (List<VideoGroup>) result;
        // Cleared before refilling, so a reload replaces the previous videos instead of appending
        // duplicates.
        videoList.clear();
        for (int i = 0; i < folderVideoList.size(); i++) {
            videoList.addAll(folderVideoList.get(i).videos);
        }
        return folderVideoList;
    }

    @h
    public void EventMediaQueue(MediaQueueEvent event) {
        // Queue events that report no change are ignored, which avoids needless reloads.
        if (event.isChanged()) {
            runBackgroundTask(null);
        }
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentVideoAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setFastScrollEnabled(true);
        // The empty view's image and text are set once here and used whenever onDataReceived finds
        // no groups.
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.imageRes = R.drawable.vector_no_video;
        emptyView.text = ((BaseActivity) activity).getString(R.string.no_recent_history_tips);
        runBackgroundTask(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(Object tag, Object data) {
        List<VideoGroup> folderVideoList = (List<VideoGroup>) data;
        // The adapter takes this list itself rather than a copy, and notifyDataSetChanged redraws
        // every row. When the group list is empty, the empty view is shown over the list;
        // otherwise it is hidden.
        adapter.items = folderVideoList;
        adapter.notifyDataSetChanged();
        if (!ViewUtils.isNotEmpty(folderVideoList)) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }
}
