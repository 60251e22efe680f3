/*
 * Searches the library as three sections (tracks, albums and artists) shown by a SearchAdapter
 * under a SearchView added to the toolbar. processData builds fresh sections and copies each one's
 * expanded flag from the previous sections at the same index. onDataReceived stores the sections
 * it receives and re-applies the adapter's current query. After each filter, the empty view is
 * shown or hidden according to the adapter's item count. A music list event that changes the list
 * and names this fragment's mediaSet id triggers a reload.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import events.CurrentItemEvent;
import events.MusicListEvent;

import search.SearchAdapter;
import search.SearchSection;
import search.SearchItem;

import java.util.ArrayList;
import java.util.List;

import query.SearchListener;

import helpers.MediaLoader;

import navigation.NavigationClickListener;

import delayed.DelayedTask;

import empty.EmptyViewController;

import bus.Subscribe;

import util.ViewUtils;

public class FragmentSearch extends BaseFragment implements SearchListener {

    public SearchView searchView;
    public SearchAdapter searchAdapter;
    public EmptyViewController emptyStateController;
    /**
     * Its id is passed to the track query, with a flag that is true when the id is negative, and
     * it is matched against list-change events.
     */
    public final MediaSet mediaSet = new MediaSet();

    @Override
    public final void hideKeyboard() {
        ViewUtils.hideSoftInput(searchView.getEditText(), activity);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public final Object processData(Object data) {
        List<SearchSection> expandSections = new ArrayList<>();
        // Earlier expanded flags are reused only while the adapter shows items. With nothing
        // visible, every new section starts expanded.
        if (ViewUtils.sizeOf(searchAdapter.visibleItems) > 0) expandSections.addAll(searchAdapter.sections);
        List<SearchSection> newSearchSections = new ArrayList<>(3);
        SearchSection searchSection;
        List<MediaItem> mediaItems;
        List<SearchItem> itemList;
        // track
        searchSection = new SearchSection(R.string.tracks);
        mediaItems = MediaLoader.queryMediaItems(0, mediaSet, mediaSet.id < 0);
        itemList = searchSection.items;
        itemList.clear();
        searchSection.filteredItems.clear();
        if (mediaItems != null) {
            for (MediaItem item : mediaItems)
                itemList.add(new SearchItem(item));
        }
        // Flags are matched by position: 0 tracks, 1 albums, 2 artists. For example, if albums was
        // collapsed and the list was visible, the new albums section starts collapsed.
        searchSection.expanded = expandSections.size() <= 0 || expandSections.get(0).expanded;
        newSearchSections.add(searchSection);
        // album
        searchSection = new SearchSection(R.string.albums);
        searchSection.setItems(MediaLoader.queryMediaSets(0, -5, true));
        searchSection.expanded = expandSections.size() <= 1 || expandSections.get(1).expanded;
        newSearchSections.add(searchSection);
        // artist
        searchSection = new SearchSection(R.string.artists);
        searchSection.setItems(MediaLoader.queryMediaSets(0, -4, true));
        searchSection.expanded = expandSections.size() <= 2 || expandSections.get(2).expanded;
        newSearchSections.add(searchSection);
        return newSearchSections;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ViewUtils.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 7));
        searchView = new SearchView(activity, null);
        searchView.setOnQueryTextListener(this);
        // Toolbar.LayoutParams(-1, -2) is MATCH_PARENT width and WRAP_CONTENT height, so the
        // search field fills the toolbar beside the back icon.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
        toolbar.addView(searchView, layoutParams);


        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        searchAdapter = new SearchAdapter(activity);
        searchAdapter.listener = this;
        recyclerView.setAdapter(searchAdapter);
        emptyStateController = new EmptyViewController(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyStateController.emptyIconRes = (R.drawable.vector_no_music);
        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object attachValue, Object data) {
        // The cast assumes the list of sections built in processData. Running the stored query
        // again keeps the filter the user typed across reloads.
        searchAdapter.sections = (List<SearchSection>) data;
        searchAdapter.filter(searchAdapter.query);
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) emptyStateController.hideEmptyView();
            else emptyStateController.showEmptyView();
        }
    }

    @Override
    public final void onQueryTextChange(String newText) {
        // The text is trimmed and lowercased before filtering, so "  Rock " filters as "rock".
        searchAdapter.filter(newText.trim().toLowerCase());
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) emptyStateController.hideEmptyView();
            else emptyStateController.showEmptyView();
        }
    }

    @Subscribe
    public void onMusicChanged(CurrentItemEvent event) {
        // A full refresh rebinds every row. A task is then posted on the activity's content view
        // to run 50 ms later.
        searchAdapter.notifyDataSetChanged();
        ViewGroup decorView = (ViewGroup) (((BaseActivity) activity).findViewById(android.R.id.content));
        decorView.postDelayed(new DelayedTask(decorView, 14), 50);
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent event) {
        // The reload happens only when the event reports a list change that includes this
        // fragment's mediaSet id.
        if (event.isListChanged()) {
            if (event.containsSet(mediaSet.id))
                runBackgroundTask(null);
        }
    }
}
