/*
 * Shows the play queue as a list under a collapsing app bar, and keeps the list, the position
 * counter and the loop-mode icon in step with the shared play queue read from
 * EventBus.getDefault(). initViews wires the views and then calls the @Subscribe handlers once
 * itself, so the first layout already reflects the current queue. Later events repeat that work.
 * onMusicListChanged refreshes or replaces the adapter's items and then resizes the header through
 * updateToolbarHeights, whose expanded height depends on whether the queue is empty.
 * scrollToQueuePosition uses getAppBarScrollOffset and setRecyclerPaddingBottom to add bottom
 * padding equal to the app bar's remaining scroll range when the target is the last row.
 */
package com.prisario.music.activity.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.ThemeColorSource;
import theme.Theme;
import theme.ThemeManager;

import modeevents.PlayModeEvent;

import styling.EditTextStyler;

import graphics.DrawableUtils;

import events.CurrentItemEvent;
import events.MusicListEvent;

import drag.DragConfig;

import helpers.ActivityRouter;

import mode.PlayMode;

import navigation.NavigationClickListener;

import click.ClickListener;

import tasks.DismissTask;

import queue.QueueAdapter;

import playback.PlaybackController;

import player.EventBus;

import bus.Subscribe;

import menu.DatabaseFactory;

import util.SeekListenerFactory;
import util.ViewUtils;

import java.util.Collection;
import java.util.List;

public class FragmentQueue extends BaseFragment {

    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public ImageView loopModeView;
    public MusicRecyclerView recyclerView;
    public QueueAdapter queueAdapter;
    public WrapContentLinearLayoutManager layoutManager;
    public DragConfig dragConfig;
    public ItemTouchHelper touchHelper;
    /**
     * Shuffle flag from the last mode update. onModeChanged compares the new flag with it, so
     * highlighted rows are refreshed only when shuffle is switched on or off.
     */
    public boolean lastPlayingMode;
    public SeekListenerFactory queueHelper;
    public android.view.View statusBarSpace;
    public TextView queueInfo;
    public View queueBannerLayout;
    public CoordinatorLayout coordinatorLayout;
    public boolean pendingFlag;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_queue;
    }

    @Override
    public final void initViews(android.view.View view, LayoutInflater inflater, Bundle savedInstanceState) {
        queueHelper = new SeekListenerFactory(activity);
        statusBarSpace = view.findViewById(R.id.status_bar_space);
        ViewUtils.adjustStatusBarSpace(statusBarSpace);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // The current theme must implement ThemeColorSource, or this cast throws. The same title
        // colour is used for the collapsed and the expanded states.
        collapsingToolbar.setCollapsedTitleTextColor(
                ((ThemeColorSource) ThemeManager.getInstance().getCurrentTheme()).getTitleTextColor());
        collapsingToolbar.setExpandedTitleColor(
                ((ThemeColorSource) ThemeManager.getInstance().getCurrentTheme()).getTitleTextColor());
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue_2);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 6));
        EditTextStyler.styleToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        toolbar.getMenu().findItem(R.id.menu_save);
        toolbar.setOnMenuItemClickListener(new DatabaseFactory(this, 14));
        loopModeView = view.findViewById(R.id.menu_loop_mode);
        loopModeView.setOnClickListener(new ClickListener(1));
        queueInfo = view.findViewById(R.id.queue_info);
        queueBannerLayout = view.findViewById(R.id.queue_banner_layout);

        // 队列列表（RecyclerView）
        recyclerView = view.findViewById(R.id.recyclerview);
        // With no item animator, the "updateState" payload rebinds and full refreshes redraw rows
        // in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
        layoutManager = new WrapContentLinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        // 禁用自动测量
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size tells RecyclerView that adapter changes never alter its own dimensions, so
        // item updates skip a re-measure of the list.
        recyclerView.setHasFixedSize(true);
        queueAdapter = new QueueAdapter(this, inflater);
        recyclerView.setAdapter(queueAdapter);
        // The touch helper built from this config lets rows be dragged once it is attached below.
        dragConfig = new DragConfig(null);
        dragConfig.dragEnabled = true;
        dragConfig.dragDirections = 16;
        touchHelper = new ItemTouchHelper(dragConfig);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.m_2(this, 4));

        // Seeded before onModeChanged runs, so the first call sees no shuffle change and does not
        // call onMusicChanged.
        lastPlayingMode = EventBus.getDefault().playQueue.playMode.isShuffle();
        PlayMode playMode = EventBus.getDefault().playQueue.playMode;
        // Synthetic events push the current state through the normal handlers. They must come
        // after the adapter is created, because onMusicListChanged writes its items and position.
        onModeChanged(new PlayModeEvent());
        onMusicListChanged(MusicListEvent.create(0, -9));
        // 滚动到当前播放位置
        int currentPosition = PlaybackController.getInstance().getCurrentPosition();
        // Passing true means that if the current item is the last row, the app bar collapses
        // without animation before the scroll.
        scrollToQueuePosition(currentPosition, true);
        // 从顶部开始排列
        layoutManager.setStackFromEnd(false);
    }

    /**
     * The call is skipped when the list is missing or the value is unchanged, which avoids a
     * needless padding change. The other three paddings are kept as they are.
     */
    public final void setRecyclerPaddingBottom(int paddingBottom) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getPaddingBottom() == paddingBottom) {
            return;
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), paddingBottom);
    }

    /**
     * Both bars take the collapsed height from the theme's actionBarSize in pixels, or from
     * common_title_height if that attribute is not a dimension. The expanded height adds 72dp only
     * when the queue has rows. At a density of 3, for example, that is common_title_height + 216
     * px. Each setter runs only when its value differs, so repeated calls cause no extra layout.
     */
    public final void updateToolbarHeights() {
        if (collapsingToolbar == null || toolbar == null) {
            return;
        }

        // Update Toolbar minimum height and layout params
        TypedValue tv = new TypedValue();
        int toolbarHeight = 0;
        Context context = toolbar.getContext();
        if (context.getTheme().resolveAttribute(com.google.android.material.R.attr.actionBarSize, tv, true) &&
                tv.type == TypedValue.TYPE_DIMENSION) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        } else {
            // Fallback to dimension resource
            toolbarHeight = activity.getResources().getDimensionPixelOffset(R.dimen.common_title_height);
        }

        if (toolbar.getMinimumHeight() != toolbarHeight) {
            toolbar.setMinimumHeight(toolbarHeight);
        }
        
        // Update Toolbar layout params
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        if (toolbarParams.height != toolbarHeight) {
            toolbarParams.height = toolbarHeight;
            toolbar.setLayoutParams(toolbarParams);
        }

        if (collapsingToolbar.getMinimumHeight() != toolbarHeight) {
            collapsingToolbar.setMinimumHeight(toolbarHeight);
        }

        // A missing adapter counts as empty, so the header then uses the short height.
        boolean isEmpty = queueAdapter == null || queueAdapter.getItemCount() == 0;
        int expandedHeight = activity.getResources().getDimensionPixelOffset(R.dimen.common_title_height);
        if (!isEmpty) {
            expandedHeight += ViewUtils.dp2px(activity, 72.0F);
        }
        
        // Update expanded height
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        if (params.height != expandedHeight) {
            params.height = expandedHeight;
            collapsingToolbar.setLayoutParams(params);
        }
    }

    /**
     * The offset of AppBarLayout.Behavior is 0 when the bar is fully expanded and falls to minus
     * the scroll range when it is collapsed, so this sum is how far the bar can still collapse.
     * For example, a range of 300 with an offset of -100 gives 200, and a fully collapsed bar
     * gives 0. The result is 0 when the bar or its behaviour is absent.
     */
    public final int getAppBarScrollOffset() {
        if (appBarLayout == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return 0;
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (!(behavior instanceof AppBarLayout.Behavior)) {
            return 0;
        }
        AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        return Math.max(totalScrollRange + appBarBehavior.getTopAndBottomOffset(), 0);
    }

    /**
     * Returns true only when the bar can scroll at all and its offset has reached the full range.
     * A bar with a scroll range of 0 counts as not collapsed. Both shown callers check
     * appBarLayout for null before calling.
     */
    public final boolean isAppBarCollapsed() {
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return false;
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (!(behavior instanceof AppBarLayout.Behavior)) {
            return false;
        }
        AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        return totalScrollRange > 0 && Math.abs(appBarBehavior.getTopAndBottomOffset()) >= totalScrollRange;
    }

    /**
     * 滚动到播放位置
     * 
     * @param position 播放位置
     * @param immediate 是否先收起appBarLayout，再在布局完成后滚动
     */
    public final void scrollToQueuePosition(int position, boolean immediate) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        
        int totalCount = queueAdapter == null ? 0 : queueAdapter.getItemCount();
        if (totalCount <= 0 || position < 0) {
            // 队列为空或者没有选中时，直接按该位置滚动
            layoutManager.scrollToPositionWithOffset(position, 0);
            return;
        }
        
        // 确保位置在有效范围内
        if (position >= totalCount) {
            // With 10 items, a request for 12 becomes 9, which then takes the last-item branch
            // below.
            position = totalCount - 1;
        }
        
        // 检查是否是最后一个item
        int lastIndex = totalCount - 1;
        boolean isLastItem = (position == lastIndex);
        
        // 如果是最后一个item且appBarLayout存在，且当前没有收起
        if (isLastItem && appBarLayout != null && !isAppBarCollapsed()) {
            if (immediate) {
                // 立即收起appBarLayout
                appBarLayout.setExpanded(false, false);
                // 布局完成后再设置padding并滚动
                final int targetPosition = position;
                // The work is deferred until after the instant collapse has been applied, so the
                // offset read inside reflects the collapsed bar rather than the old state.
                recyclerView.post(() -> {
                    setRecyclerPaddingBottom(getAppBarScrollOffset());
                    layoutManager.scrollToPositionWithOffset(targetPosition, 0);
                });
            } else {
                // 不收起，按当前的高度设置底部padding
                int topPadding = getAppBarScrollOffset();
                setRecyclerPaddingBottom(topPadding);
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        } else {
            // 不是最后一个位置，或者没有appBarLayout，或者已经收起，重置padding
            if (!immediate) {
                // Only the non-immediate path clears the padding. The immediate path keeps
                // whatever padding an earlier call set.
                setRecyclerPaddingBottom(0);
            }
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public final void updateQueueInfo() {
        int size = EventBus.getDefault().playQueue.items.size();
        // The counter is a 1-based index capped at the size. Index 2 of 5 shows "3/5", index -1
        // shows "0/5", and an empty queue shows "0/0".
        String info = (Math.min(EventBus.getDefault().playQueue.getCurrentIndex() + 1, size)) + "/" + size;
        queueInfo.setText(info);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appBarLayout == null) return;

        // The collapsed state is captured before the heights change, so the bar can be put back
        // collapsed, without animation, after resizing.
        boolean isCollapsed = isAppBarCollapsed();

        ViewUtils.adjustStatusBarSpace(statusBarSpace);
        updateToolbarHeights();

        if (isCollapsed) {
            appBarLayout.setExpanded(false, false);
        }
    }

    @Subscribe
    public void onModeChanged(PlayModeEvent event) {
        updateQueueInfo();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        PlayMode playMode = EventBus.getDefault().playQueue.playMode;
        Drawable drawable = ActivityRouter.getDrawable(activity, com.bumptech.glide.c_2.s(playMode));
        // Mutating first keeps the tint on this drawable instead of on its shared constant state.
        // The icon is black on light themes and white otherwise.
        drawable.mutate();
        DrawableUtils.setTintList(drawable, ColorStateList.valueOf(theme.isLightTheme() ? 0xff000000 : 0xffffffff));
        loopModeView.setImageDrawable(drawable);
        boolean playingMode = playMode.isShuffle();
        // When shuffle is toggled, the highlighted row is re-read from the queue's current index
        // by running onMusicChanged again.
        if (lastPlayingMode != playingMode) {
            lastPlayingMode = playingMode;
            MediaItem item = EventBus.getDefault().getCurrentItem();
            onMusicChanged(new CurrentItemEvent(item));
        }
    }

    @Subscribe
    public void onMusicChanged(CurrentItemEvent event) {
        int position = EventBus.getDefault().playQueue.getCurrentIndex();
        int oldPosition = queueAdapter.currentPosition;
        queueAdapter.currentPosition = position;
        if (oldPosition >= 0 && oldPosition < queueAdapter.getItemCount()) {
            queueAdapter.notifyItemChanged(oldPosition, "updateState");
        }
        if (position >= 0 && position < queueAdapter.getItemCount()) {
            queueAdapter.notifyItemChanged(position, "updateState");
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent event) {
        // The false argument to getQueueItems is passed through unchanged.
        List<MediaItem> list = EventBus.getDefault().getQueueItems(false);
        updateQueueInfo();
        queueAdapter.currentPosition = EventBus.getDefault().playQueue.getCurrentIndex();
        // 数量未变且需要局部刷新时只刷新状态，否则整体刷新
        if (queueAdapter.partialUpdateCount != 0
                && ViewUtils.sizeOf((Collection) queueAdapter.items) == list.size()) {
            queueAdapter.notifyItemRangeChanged(0, queueAdapter.getItemCount(), "updateState");
        } else {
            queueAdapter.items = list;
            queueAdapter.notifyDataSetChanged();
        }
        if (queueAdapter.partialUpdateCount > 0) {
            queueAdapter.partialUpdateCount--;
        }
        boolean isEmpty = queueAdapter.getItemCount() == 0;

        // The heights are recomputed after the items are set, because the expanded height depends
        // on the new item count.
        updateToolbarHeights();
        collapsingToolbar.setTitleEnabled(!isEmpty);
        ViewUtils.updateVisibility(queueBannerLayout, isEmpty);
        
        if (coordinatorLayout != null) {
            // The task is posted, so it runs after this handler returns and after the size changes
            // above have been requested.
            coordinatorLayout.post(new DismissTask(3, coordinatorLayout, !isEmpty));
        }
    }
}
