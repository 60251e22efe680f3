/*
 * Lists video folders, filtered by a keyword that can be set from outside. initViews reads the
 * initial keyword, hides the toolbar and pull-to-refresh, and starts a background load.
 * processData queries the folder sets, and onDataReceived stores them and applies filter, which
 * gives the adapter either the matches or the full list and toggles the empty view. A theme change
 * redraws the rows and the menu, and a MediaQueueEvent reloads the folders.
 */
package com.prisario.music.activity.fragment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import g7.MediaQueueEvent;

import java.util.ArrayList;
import java.util.List;

import re.MediaQuery;

import t8.FolderAdapter;

import x8.EmptyHelper;

import xc.Subscribe;

import zb.TimeUtils;

public class FragmentSelectVideoFolder extends BaseFragment {
    public MusicRecyclerView recyclerView;
    public FolderAdapter adapter;
    public EmptyHelper emptyHelper;
    /**
     * All folders from the last load; replaced by the new result list on each load.
     */
    public List<MediaSet> folders = new ArrayList<>();

    /**
     * 匹配搜索的结果，显示在界面上。
     */
    public final ArrayList<MediaSet> filteredFolders = new ArrayList<>();

    /**
     * Current search text, set from the arguments and by each filter call.
     */
    public String keyword = "";

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    public final Object processData(Object data) {
        // Queries folder sets with the fixed arguments 1, -6 and true; the returned list arrives
        // in onDataReceived.
        return MediaQuery.queryMediaSets(1, -6, true);
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            MediaSet mediaSet = getArguments().getParcelable("set");
            keyword = getArguments().getString("editString");
        }
        // Stamps the shared TimeUtils.startTime field with the moment this view is built.
        TimeUtils.startTime = System.currentTimeMillis();
        setHasOptionsMenu(true);

        CustomToolbarLayout layout = view.findViewById(R.id.custom_toolbar_layout);
        layout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setHasFixedSize(true);
        adapter = new FolderAdapter(this, inflater);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        // Pull-to-refresh is turned off, so reloads come only from MediaQueueEvent.
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(false);

        emptyHelper = new EmptyHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyHelper.emptyText = ((BaseActivity) activity).getString(R.string.no_video_file_tips_main);
        emptyHelper.emptyImageRes = R.drawable.vector_no_video;
        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object originData, Object result) {
        // The stored keyword is reapplied so that a reload keeps the current filter.
        folders = (List<MediaSet>) result;
        filter(keyword);
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton mFloatingActionButton, RecyclerLocationView locationView) {
        super.resetFloatingButton(mFloatingActionButton, locationView);
    }

    /**
     * Case-insensitive substring match on the folder name, and folders without a name never match.
     * An empty keyword shows every folder.
     */
    public final void filter(String keyword) {
        this.keyword = keyword;
        filteredFolders.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (MediaSet folder : folders) {
                String name = folder.name;
                if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                    filteredFolders.add(folder);
                }
            }
            updateAdapter(this.keyword, filteredFolders);
        } else {
            updateAdapter("", folders);
        }
    }

    public final void updateAdapter(String keyword, List<MediaSet> result) {
        // Returns quietly when called before initViews has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.items = result;
        adapter.keyword = keyword;
        adapter.notifyDataSetChanged();
        // The item count decides between showing the list and showing the empty view.
        if (adapter.getItemCount() > 0) {
            emptyHelper.hideEmpty();
        } else {
            emptyHelper.showEmpty();
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        // The options menu is rebuilt and the rows redrawn so they pick up the new theme colors,
        // then the root view is restyled.
        super.onThemeChanged(theme);
        ((BaseActivity) activity).supportInvalidateOptionsMenu();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ThemeManager.getInstance().updateTheme(rootView);
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueEvent event) {
        runBackgroundTask(null);
    }

}
