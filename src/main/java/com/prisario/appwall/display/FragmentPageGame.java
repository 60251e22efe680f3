/*
 * Shows the game gift wall in two grids with the same layout and visibility rules as the app page,
 * but it never fills its adapters itself. initViews, onReload and onDataChanged each submit a
 * GiftLoadTask built with this fragment to the executor from ThreadPool.getExecutor. initViews
 * joins GiftManager's helper list and listener registration, and onDestroyView leaves both.
 */
package com.prisario.appwall.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import free.online.hd.video.player.R;

import executor.ThreadPool;

import java.util.ArrayList;

import gift.GiftManager;

import task.GiftLoadTask;

import adapter.GiftAdapter;

import listener.GiftListener;
import listener.GiftUpdateListener;

import util.ViewUtils;

public class FragmentPageGame extends FragmentGiftBase implements GiftUpdateListener, GiftListener {

    public View loadingView;
    public View giftContentView;
    public View emptyView;
    public GridView firstGrid;
    public GridView secondGrid;
    public GiftAdapter firstAdapter;
    public GiftAdapter secondAdapter;
    public View firstContainer;
    public View secondContainer;
    public boolean firstLoad = true;

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        giftContentView = view.findViewById(R.id.gift_grid_content);
        firstContainer = view.findViewById(R.id.gift_grid_content_first);
        secondContainer = view.findViewById(R.id.gift_grid_content_second);
        loadingView = view.findViewById(R.id.gift_loading);
        emptyView = view.findViewById(R.id.gift_empty_view);
        int colum = ViewUtils.isTablet(hostActivity) ? 4 : 3;
        firstGrid = giftContentView.findViewById(R.id.gift_grid_view_first);
        firstGrid.setNumColumns(colum);
        // Both adapters are built with 0, where the app page passes 1.
        firstGrid.setAdapter(firstAdapter = new GiftAdapter(hostActivity, 0));
        secondGrid = giftContentView.findViewById(R.id.gift_grid_view_second);
        secondGrid.setNumColumns(colum);
        secondGrid.setAdapter(secondAdapter = new GiftAdapter(hostActivity, 0));

        // If GiftManager is already loading, only the spinner is shown and no task is queued here;
        // otherwise a load task is queued right away.
        if (GiftManager.getInstance().content.state.loading) {
            setState(2);
        } else {
            ThreadPool.getExecutor().execute(new GiftLoadTask(this, 19));
        }
        // Checked first so a repeated initViews leaves a single entry.
        ArrayList listeners = GiftManager.getInstance().helper.items;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        GiftManager.getInstance().registerListener(this);
    }

    // state: 1 = grid, 2 = loading, 3 = empty
    public final void setState(int state) {
        giftContentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        firstContainer.setVisibility(state == 1 && !firstAdapter.isEmpty()? View.VISIBLE : View.GONE);
        secondContainer.setVisibility(state == 1 && !secondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // Restarted only while visible, so leaving state 2 stops the spinner.
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.loading));
        }
    }

    @Override
    public final void onDestroyView() {
        GiftManager.getInstance().helper.items.remove(this);
        GiftManager.getInstance().unregisterListener(this);
        super.onDestroyView();
    }
    @Override
    public final void onRefresh() {
        if (viewDestroyed) return;
        // With both adapters still empty, the page falls back to the spinner rather than the empty
        // view.
        setState(firstAdapter.isEmpty() && secondAdapter.isEmpty() ? 2 : 1);
    }

    @Override
    public final void onReload() {
        // Skipped after onDestroyView; otherwise a fresh load task is queued.
        if (viewDestroyed) return;
        ThreadPool.getExecutor().execute(new GiftLoadTask(this, 19));
    }

    @Override
    public final void onDataChanged() {
        // Each data change queues its own task, so rapid changes submit several.
        ThreadPool.getExecutor().execute(new GiftLoadTask(this, 19));
    }
}
