/*
 * Shows the app gift wall as two grids. Whenever it builds its list, it takes GiftManager's
 * content gifts, or nothing if content is not ready. It keeps the entries that are not hidden and
 * whose order is at least the "wall" limit. showGifts splits that list across the two adapters and
 * picks the grid or empty state. initViews joins GiftManager's helper list and listener
 * registration, and onDestroyView leaves both.
 */
package com.prisario.appwall.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import gift.GiftManager;

import adapter.GiftAdapter;

import permission.PermissionUtil;

import listener.GiftListener;
import listener.GiftUpdateListener;

import util.ViewUtils;

public class FragmentPageApp extends FragmentGiftBase implements GiftUpdateListener, GiftListener {

    public View loadingView;
    public View giftContentView;
    public View emptyView;
    public GridView firstGrid;
    public GridView secondGrid;
    public GiftAdapter firstAdapter;
    public GiftAdapter secondAdapter;
    public View firstContainer;
    public View secondContainer;

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        giftContentView = view.findViewById(R.id.gift_grid_content);
        loadingView = view.findViewById(R.id.gift_loading);
        emptyView = view.findViewById(R.id.gift_empty_view);
        firstContainer = view.findViewById(R.id.gift_grid_content_first);
        secondContainer = view.findViewById(R.id.gift_grid_content_second);
        // Four columns on a tablet, three otherwise; both grids share the count.
        int colum = ViewUtils.isTablet(hostActivity) ? 4 : 3;
        firstGrid = giftContentView.findViewById(R.id.gift_grid_view_first);
        firstGrid.setNumColumns(colum);
        firstGrid.setAdapter(firstAdapter = new GiftAdapter(hostActivity, 1));
        secondGrid = giftContentView.findViewById(R.id.gift_grid_view_second);
        secondGrid.setNumColumns(colum);
        secondGrid.setAdapter(secondAdapter = new GiftAdapter(hostActivity, 1));

        GiftManager manager = GiftManager.getInstance().content;
        List<GiftEntity> items = manager.ready ? manager.content.gifts : new ArrayList<>(0);
        ArrayList<GiftEntity> giftEntities = new ArrayList<>();
        int minLimit = PermissionUtil.getLimit("wall");
        for (GiftEntity item : items) {
            if (item.order >= minLimit && !item.hidden) {
                giftEntities.add(item);
            }
        }
        // The spinner shows only while a load is running and nothing passed the filter; any gifts
        // already held are shown even during a load.
        if (manager.state.loading && giftEntities.isEmpty()) {
            setState(2);
        } else {
            showGifts(giftEntities);
        }
        // Checked first so a repeated initViews on the same fragment adds it only once.
        ArrayList listeners = GiftManager.getInstance().helper.items;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        GiftManager.getInstance().registerListener(this);
    }

    public final void showGifts(ArrayList<GiftEntity> giftEntities) {
        ArrayList<GiftEntity> firstGift = new ArrayList<>();
        ArrayList<GiftEntity> secondGift = new ArrayList<>();
        int minLimit = PermissionUtil.getLimit("wall");
        for (GiftEntity giftEntity : giftEntities) {
            // Orders in [minLimit, minLimit + 6) fill the first grid and higher ones the second.
            // With a limit of 2, orders 2 to 7 go first and 8 onward go second. The inner check
            // drops orders below the limit.
            if (giftEntity.order < minLimit + 6) {
                if (giftEntity.order >= minLimit) {
                    firstGift.add(giftEntity);
                }
            } else secondGift.add(giftEntity);
        }
        firstAdapter.items = firstGift;
        firstAdapter.notifyDataSetChanged();
        secondAdapter.items = secondGift;
        secondAdapter.notifyDataSetChanged();
        // The input list decides grid versus empty; setState then hides the container of whichever
        // adapter has no items.
        setState(giftEntities.isEmpty() ? 3 : 1);
    }

    // state: 1 = grid, 2 = loading, 3 = empty
    public final void setState(int state) {
        giftContentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        firstContainer.setVisibility(state == 1 && !firstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        secondContainer.setVisibility(state == 1 && !secondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // Cleared on every call and restarted only while the loading view is visible, so leaving
        // state 2 stops the spinner.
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
        // Ignored once the view is destroyed, because the view fields would then point into a
        // discarded layout.
        if (viewDestroyed) return;
        // Shows the spinner when both grids are empty, otherwise the grids; the gift list itself
        // is not rebuilt here.
        setState(firstAdapter.isEmpty() && secondAdapter.isEmpty() ? 2 : 1);
    }

    @Override
    public final void onReload() {
        if (viewDestroyed) return;
        GiftManager manager = GiftManager.getInstance().content;
        List<GiftEntity> items = manager.ready ? manager.content.gifts : new ArrayList<>(0);
        ArrayList<GiftEntity> giftEntities = new ArrayList<>();
        int minLimit = PermissionUtil.getLimit("wall");
        for (GiftEntity item : items) {
            if (item.order >= minLimit && !item.hidden) {
                giftEntities.add(item);
            }
        }
        showGifts(giftEntities);
        // A reload that finds nothing shows the empty state and also a failure toast.
        if (giftEntities.isEmpty()) {
            ViewUtils.showToast(hostActivity, R.string.gift_load_failed);
        }
    }

    @Override
    public final void onDataChanged() {
        // Uses the same filter as initViews but has no loading fallback and no toast, so an empty
        // result shows the empty state.
        GiftManager manager = GiftManager.getInstance().content;
        List<GiftEntity> items = manager.ready ? manager.content.gifts : new ArrayList<>(0);
        ArrayList<GiftEntity> giftEntities = new ArrayList<>();
        int minLimit = PermissionUtil.getLimit("wall");
        for (GiftEntity item : items) {
            if (item.order >= minLimit && !item.hidden) {
                giftEntities.add(item);
            }
        }
        showGifts(giftEntities);
    }
}
