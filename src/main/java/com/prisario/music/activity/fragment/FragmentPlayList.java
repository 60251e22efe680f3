/*
 * A playlist screen. processData builds an ordered list of MediaSets: favourites with a count of
 * 0, the sets returned by c_2.z and c_2.A, and "most played" with id -11, each added to
 * MediaSetRepository, followed by the sets the repository returns. onDataReceived casts that list
 * back, hands it to the adapter and header, and restores a saved scroll position. initViews starts
 * the load through runBackgroundTask. A list event of type -16 repeats the load, and a music
 * change schedules a RefreshTask 500 ms later.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.c_2;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import musicevent.MusicChangedEvent;
import musicevent.MusicListEvent;

import theme.Theme;

import java.util.ArrayList;
import java.util.List;

import gesture.GestureCallback;

import swipe.SwipeDirections;

import header.HeaderController;

import repository.MediaSetRepository;

import task.RefreshTask;

import adapter.ListItemDecoration;
import adapter.PlayListAdapter;

import empty.EmptyViewHelper;

import bus.Subscribe;

import util.ArgumentHelper;
import util.SeekListenerFactory;

public class FragmentPlayList extends BaseFragment {
    public LinearLayoutManager layoutManager;
    public MusicRecyclerView recyclerView;
    public PlayListAdapter listAdapter;
    public HeaderController headerController;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public final Object processData(Object data) {
        ArrayList sets = new ArrayList();
        // The favourites set is built with id 1 and its count forced to 0.
        MediaSet folders = new MediaSet(1, activity.getString(R.string.my_favrite));
        folders.count = 0;
        MediaSetRepository.addMediaSet(folders);
        sets.add(folders);
        MediaSet firstBuiltIn = c_2.z(activity, 0);
        MediaSetRepository.addMediaSet(firstBuiltIn);
        sets.add(firstBuiltIn);
        MediaSet secondBuiltIn = c_2.A(activity, 0);
        MediaSetRepository.addMediaSet(secondBuiltIn);
        sets.add(secondBuiltIn);
        MediaSet mostplay = new MediaSet(-11, activity.getString(R.string.most_play));
        MediaSetRepository.addMediaSet(mostplay);
        sets.add(mostplay);
        // Repository sets follow the four fixed ones, so these always head the list.
        List<MediaSet> mediaSets = MediaSetRepository.getMediaSets(0, false, true);
        sets.addAll(mediaSets);

        return sets;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration is sized from the list item height dimension.
        recyclerView.addItemDecoration(new ListItemDecoration(this, (int) getResources().getDimension(R.dimen.music_list_item_height)));
        listAdapter = new PlayListAdapter(this, inflater);
        recyclerView.setAdapter(listAdapter);

        // EmptyViewHelper receives the list and the empty-layout stub.
        new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // Swipe gestures are attached through an ItemTouchHelper whose callback wraps
        // SwipeDirections(20).
        ItemTouchHelper helper = new ItemTouchHelper(new GestureCallback(new SwipeDirections(20)));
        helper.attachToRecyclerView(recyclerView);
        // The header uses -16, the same type onMusicListChanged checks before reloading.
        headerController = new HeaderController((BaseActivity) activity, view.findViewById(R.id.header_content), -16);

        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object source, Object result) {
        List<MediaSet> sets = (List<MediaSet>) result;
        // With no adapter, the sets are not shown, but the saved position is still read.
        if (listAdapter != null) {
            listAdapter.items = sets;
            listAdapter.notifyDataSetChanged();
            // The header is bound to the adapter's playlist items, and the full set list is kept
            // as its editable list.
            headerController.bind(listAdapter.getPlayListItems());
            headerController.editableList = sets;

        }

        // Both the saved position and the offset must be present before scrolling, and each is
        // cast to Integer.
        Object p = ArgumentHelper.get("FragmentPlaylist_lastPosition", true);
        Object o = ArgumentHelper.get("FragmentPlaylist_lastOffset", true);
        if (p != null && o != null) {
            layoutManager.scrollToPositionWithOffset((Integer) p, (Integer) o);
        }
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton fabButton, RecyclerLocationView recyclerLocationView) {
        // A null button is passed up, so the floating button is left out of the reset.
        super.resetFloatingButton(null, recyclerLocationView);
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        // Each music change posts a RefreshTask with code 12 on the main handler, 500 ms later.
        SeekListenerFactory.getMainHandler().postDelayed(new RefreshTask(FragmentPlayList.this, 12), 500L);
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent musicListEvent) {
        // Only list-changed events of type -16 reload the sets.
        if (musicListEvent.isListChanged()) {
            if (musicListEvent.hasType(-16)) {
                runBackgroundTask(null);
            }
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Redraws the rows for the new theme, if the adapter exists.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }
}
