/*
 * Shows a horizontal row of five fixed shortcut entries (recent play, recently added, playlist,
 * directory and video stream), built by TopItemFactory with ids 0 to 4. initViews sets up a
 * horizontal RecyclerView with 4dp spacing and a TrackAdapter that is handed this fragment, then
 * calls runBackgroundTask. processData builds the list and keeps it in the public items field, and
 * onDataReceived only asks the adapter to redraw.
 */
package com.prisario.music.activity.fragment.video;

import a7.TopItemFactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import g5.Theme;

import java.util.ArrayList;

import s7.TrackAdapter;

import ta.SpaceItemDecoration;

import zb.ViewUtils;

public class FragmentFolderTop extends BaseFragment {
    public ArrayList items;
    public RecyclerView recyclerView;
    public TrackAdapter adapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_top_layout;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.top_recyclerview);
        float space = ViewUtils.dpToPx(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TrackAdapter(this, 4);
        recyclerView.setAdapter(adapter);
        runBackgroundTask(null);
    }

    @Override
    public final Object processData(Object bundle) {
        // The list is rebuilt on each call, with labels read from string resources, and the ids 0
        // to 4 follow the display order.
        ArrayList items = new ArrayList<>();
        items.add(TopItemFactory.create(0, R.drawable.vector_top_recent_play, activity.getResources().getString(R.string.recent_play)));
        items.add(TopItemFactory.create(1, R.drawable.vector_top_recent_add, activity.getResources().getString(R.string.recent_add)));
        items.add(TopItemFactory.create(2, R.drawable.vector_top_playlist, activity.getResources().getString(R.string.slidingmenu_playlist)));
        items.add(TopItemFactory.create(3, R.drawable.vector_top_directory, activity.getResources().getString(R.string.video_left_menu_directory)));
        items.add(TopItemFactory.create(4, R.drawable.vector_top_stream, activity.getResources().getString(R.string.input_video_stream_title)));
        this.items = items;
        return items;
    }

    @Override
    public final void onDataReceived(Object bundle, Object data) {
        // The data argument is not used; only a full redraw is requested, after processData has
        // already stored the list in items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // adapter stays null until initViews runs, so a theme change that arrives earlier is
        // skipped.
        if (null != adapter) adapter.notifyDataSetChanged();
    }
}
