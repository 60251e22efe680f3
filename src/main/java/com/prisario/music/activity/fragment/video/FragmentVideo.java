/*
 * Shows the videos of one media set as a grid or list, either for browsing or as a selector, and
 * keeps that list in step with playback events. runBackgroundTask starts a reload. processData
 * builds a VideoLoadResult, which onDataReceived casts back, puts into the adapter and uses to
 * toggle the empty view and choose a scroll position based on the host activity.
 * updateLayoutManager rebuilds the layout manager whenever the layout type or orientation changes
 * and keeps the first visible item in place. From initViews until onDestroyView, the
 * SelectionState singleton holds a reference to this fragment.
 */
package com.prisario.music.activity.fragment.video;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.ActivityVideoHistory;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import subtitle.SubtitlePositionEvent;

import free.online.hd.video.player.R;

import adinspector.AdInspector;

import theme.Theme;
import theme.ThemeManager;

import mediaevent.MediaChangedEvent;
import mediaevent.MediaQueueChangedEvent;
import mediaevent.MediaSelectEvent;

import config.AppConfig;

import uievent.ControlVisibilityEvent;
import uievent.LayoutChangeEvent;
import uievent.PrivateListUpdateEvent;
import uievent.ResumeStatusEvent;

import fasttouch.FastTouchListener;

import gridlayout.GridSpanSizeLookup;

import medialibrary.MediaLibrary;

import medialoader.MediaLoader;

import playlist.PlaylistEditor;

import pending.PendingSelection;

import selection.SelectionHelper;
import selection.SelectionState;

import videolist.EmptyActionListener;
import videolist.VideoAdapter;
import videolist.VideoLoadResult;
import videolist.VideoScrollListener;

import core.EventBus;
import core.PlaybackManager;

import emptyview.EmptyViewHelper;

import eventbus.Subscribe;

import utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideo extends BaseFragment implements FastTouchListener, View.OnClickListener {
    public MediaSet mediaSet;
    public MusicRecyclerView recyclerView;
    public VideoAdapter adapter;
    public EmptyViewHelper emptyView;
    public GridLayoutManager layoutManager;
    public SelectionHelper selectionHelper;
    /**
     * Stays -1 until an edit host computes it in onDataReceived; indexOf can also leave it at -1
     * when the pending item is not among the selected ones.
     */
    public int selectedPosition = -1;
    /**
     * Set only when the private set (id -14) is loaded, to the combined count of private items and
     * private sub-items.
     */
    public int videoCount;
    /**
     * Filled in processData with the items of set -2 for every set except the private one, and
     * handed on as recentItems.
     */
    public List mediaItems = new ArrayList();

    /**
     * initViews reads the "set" argument and isSelector reads "selector_state" from the arguments
     * bundle, so isSelector needs that bundle to exist; this factory provides it.
     */
    public static FragmentVideo newInstance(MediaSet set, boolean isSelector) {
        FragmentVideo fragment = new FragmentVideo();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        args.putBoolean("selector_state", isSelector);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts through the event bus instead of changing views, so any subscriber to
     * ControlVisibilityEvent can hide its controls; showControls posts the same event with visible
     * true.
     */
    @Override
    public final void hideControls() {
        EventBus eventBus = EventBus.getInstance();
        ControlVisibilityEvent event = new ControlVisibilityEvent();
        event.visible = false;
        eventBus.post(event);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    public final Object processData(Object data) {
        VideoLoadResult r = new VideoLoadResult();
        List items;
        // Id -14 selects the private set: its list is the private items followed by the private
        // sub-items, both for type 1. The same list object is given to a PlaylistEditor for that
        // set, and a PrivateListUpdateEvent is posted. recentItems is not filled on this path.
        if (mediaSet.id == -14) {
            String privateFolder = MediaLibrary.privateFolder;
            PlaylistEditor editor = PlaylistEditor.create(1, -14);
            ArrayList privateItems = new ArrayList();
            items = privateItems;
            privateItems.addAll(MediaLibrary.getPrivateItems(1));
            privateItems.addAll(MediaLibrary.getPrivateSubItems(1, true));
            editor.setItems(items);
            videoCount = privateItems.size();
            EventBus.getInstance().post(new PrivateListUpdateEvent());
        } else {
            items = MediaLoader.loadItems(1, mediaSet, true);
            // Every other set also loads set -2, whose items become recentItems; onDataReceived
            // uses its first entry when scrolling to the last played media.
            mediaItems = MediaLoader.loadItems(1, new MediaSet(-2), true);
            r.recentItems = mediaItems;
        }
        r.items = items;
        // PendingSelection is loaded only once. onDataReceived later reads its selectedItems to
        // restore selections.
        if (!PendingSelection.getInstance().loaded) {
            PendingSelection.getInstance().load();
        }
        return r;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Registers this fragment in the SelectionState singleton; onDestroyView clears it again.
        SelectionState.getInstance().fragment = this;
        Bundle args = getArguments();
        MediaSet s = null;
        if (args != null) {
            s = args.getParcelable("set");
        }
        // Without a "set" argument, a set is obtained from the activity with -1. mediaSet must be
        // non-null from here on, because later code reads mediaSet.id.
        if (s == null) {
            s = com.bumptech.glide.c_2.p(activity, -1);
        }
        mediaSet = s;
        selectionHelper = new SelectionHelper(activity, true);
        selectionHelper.selectable = false;
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Fast scroll is enabled only when the host is one of these five activity types.
        recyclerView.setFastScrollEnabled(activity instanceof MainActivity
                || activity instanceof FolderVideoActivity
                || activity instanceof VideoEditActivity
                || activity instanceof ActivityVideoHistory
                || activity instanceof VideoPlayListSeconderyActivity);
        recyclerView.setOnFastTouchListener(this);
        recyclerView.addOnScrollListener(new VideoScrollListener());

        emptyView = new EmptyViewHelper(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.iconRes = R.drawable.vector_no_video;
        // The empty-view text depends on the set id. Positive ids get an "add videos" action with
        // listener code 0, and -14 gets one with code 1. Id -2 shows recent-history tips with no
        // action, and any other id shows the main tips.
        if (mediaSet.id > 0) {
            emptyView.emptyText = ((BaseActivity) activity).getString(R.string.no_video_in_play_list);
            emptyView.showAction = true;
            emptyView.actionText = ((BaseActivity) activity).getString(R.string.add_videos);
            emptyView.actionListener = new EmptyActionListener(this, 0);
        } else if (mediaSet.id == -14) {
            emptyView.emptyText = ((BaseActivity) activity).getString(R.string.no_video_file_tips_private);
            emptyView.showAction = true;
            emptyView.actionText = ((BaseActivity) activity).getString(R.string.add_videos);
            emptyView.actionListener = new EmptyActionListener(this, 1);
        } else if (mediaSet.id == -2) {
            emptyView.emptyText = ((BaseActivity) activity).getString(R.string.no_recent_history_tips);
        } else {
            emptyView.emptyText = ((BaseActivity) activity).getString(R.string.no_video_file_tips_main);
        }

        adapter = new VideoAdapter(this, inflater);
        // Stable ids let RecyclerView match views to items across the whole-list
        // notifyDataSetChanged calls this fragment uses.
        adapter.setHasStableIds(true);

        int layoutType = AppConfig.getInstance().getVideoLayoutType();
        // Must come after the adapter is created, because updateLayoutManager writes
        // adapter.layoutType.
        updateLayoutManager(layoutType, getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Applies the current theme once at startup; the override also refreshes the adapter.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    public final void onDataReceived(Object oldData, Object newData) {
        // The adapter is null until initViews runs, so data that arrives before that is dropped.
        if (adapter != null) {
            // z stays true when the set id is -1, the fragment is a selector, or the host is a
            // folder or playlist activity. It then becomes selectionHelper.mode 1, and 0
            // otherwise.
            boolean z = true;
            if (mediaSet.id != -1) {
                if (!isSelector()) {
                    if (!isFromFolderOrPlayList()) {
                        z = false;
                    }
                }
            }
            VideoLoadResult result = (VideoLoadResult) newData;
            // The assignment inside the condition copies isSelector() into selectionMode. In
            // selector mode the selected list is replaced with an empty one before pending
            // selections are copied in.
            if (adapter.selectionMode = isSelector()) {
                adapter.selectedItems = new ArrayList();
            }
            adapter.items = result.items;
            adapter.notifyDataSetChanged();
            // Pending selections are added back after the items are replaced, so a selector
            // reopened with two pending items starts with those two selected.
            if (isSelector() && ((ArrayList) PendingSelection.getInstance().selectedItems).size() != 0) {
                adapter.selectedItems.addAll((ArrayList) PendingSelection.getInstance().selectedItems);
            }
            if (adapter.getItemCount() == 0) {
                emptyView.show();
            } else {
                emptyView.hide();
            }
            selectionHelper.mode = z ? 1 : 0;
            // The scroll target depends on the host. In the edit screens the host finishes when
            // updateSelection leaves nothing selected. A folder host restores the stored position.
            // Any other host scrolls to the last played media only when the preference is on.
            if (activity instanceof VideoEditActivity) {
                VideoAdapter.updateSelection(adapter);
                if (adapter.getSelected().size() == 0) {
                    ((VideoEditActivity) activity).finish();
                } else if (isSelector() && ((ArrayList) PendingSelection.getInstance().selectedItems).size() != 0) {
                    // A stored SelectionState position wins and is clamped to at least 0, so -1
                    // becomes 0. Without it, the first pending item's index in the selected list
                    // is used.
                    if (SelectionState.getInstance().hasSelection()) {
                        selectedPosition = Math.max(0, SelectionState.getInstance().position);
                    } else {
                        int index = adapter.getSelected().indexOf(
                                ((ArrayList) PendingSelection.getInstance().selectedItems).get(0));
                        selectedPosition = index;
                    }
                    layoutManager.scrollToPosition(selectedPosition);
                }
            } else if (activity instanceof VideoPlayListSeconderyEditActivity) {
                VideoAdapter.updateSelection(adapter);
                if (adapter.getSelected().size() == 0) {
                    ((VideoPlayListSeconderyEditActivity) activity).finish();
                } else if (isSelector() && ((ArrayList) PendingSelection.getInstance().selectedItems).size() != 0) {
                    int index = adapter.getSelected().indexOf(
                            ((ArrayList) PendingSelection.getInstance().selectedItems).get(0));
                    selectedPosition = index;
                    layoutManager.scrollToPosition(index);
                }
            } else if ((activity instanceof FolderVideoActivity)
                    && SelectionState.getInstance().hasSelection()) {
                // -1 in the stored position means nothing to restore.
                int position = SelectionState.getInstance().position;
                if (position != -1) {
                    layoutManager.scrollToPosition(position);
                }
            } else if (((SharedPreferences) AppConfig.getInstance().preferences)
                    .getBoolean("video_setting_scroll_last_media", false)) {
                // Reached only when "video_setting_scroll_last_media" is true, which defaults to
                // false; media flagged invalid is skipped.
                MediaItem currentPlay = PlaybackManager.getInstance().getCurrentMedia();
                if (!currentPlay.invalid) {
                    List recent = result.recentItems;
                    // With a non-empty recent list and a current media whose folderId is -1 or
                    // queueIndex is 0, the target is the first recent item; otherwise it is the
                    // current media. The scroll goes one past its index: index 4 scrolls to 5, and
                    // a missing item (-1) scrolls to 0.
                    int position = !ViewUtils.isEmpty(recent)
                            && (currentPlay.folderId == -1 || currentPlay.queueIndex == 0)
                            ? result.items.indexOf((MediaItem) recent.get(0))
                            : result.items.indexOf(PlaybackManager.getInstance().getCurrentMedia());
                    layoutManager.scrollToPosition(position + 1);
                }
            }
        }
    }

    /**
     * Read from the arguments on every call, not cached.
     */
    public final boolean isSelector() {
        return getArguments().getBoolean("selector_state");
    }

    public final boolean isFromFolderOrPlayList() {
        return (activity instanceof FolderVideoActivity) || (activity instanceof VideoPlayListSeconderyActivity);
    }

    /**
     * Returns early if initViews has not yet set recyclerView. The old manager's first visible
     * position is captured before the manager is replaced.
     */
    public final void updateLayoutManager(int type, Configuration newConfig) {
        if (recyclerView == null) return;

        int firstVisibleItemPosition = layoutManager != null
                ? layoutManager.findFirstVisibleItemPosition() : -1;
        // Type 0 is a grid with 5 columns on tablets or in landscape (orientation 2) and 2 columns
        // in phone portrait. Any other type is a single column.
        if (type == 0) {
            int spanCount;
            if (ViewUtils.isTablet(activity)) {
                spanCount = 5;
            } else {
                if (newConfig.orientation != 2) {
                    spanCount = 2;
                } else {
                    spanCount = 5;
                }
            }
            layoutManager = new GridLayoutManager(activity, spanCount);
            layoutManager.mSpanSizeLookup = new GridSpanSizeLookup(this, 1);
        } else {
            layoutManager = new GridLayoutManager(activity, 1);
        }
        adapter.layoutType = type;
        // Restores the old top item, for example 12, with zero offset on the new manager before it
        // is attached.
        if (firstVisibleItemPosition != -1) {
            layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, 0);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton floatingButton, RecyclerLocationView recyclerLocationView) {
        // Always passes null for the button to the base class; only the location view is
        // forwarded.
        super.resetFloatingButton(null, recyclerLocationView);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only landscape (2) and portrait (1) trigger a relayout; an undefined orientation leaves
        // the layout alone.
        if (orientation == 2 || orientation == 1) {
            updateLayoutManager(AppConfig.getInstance().getVideoLayoutType(), newConfig);
        }
    }

    @Subscribe
    public void onMediaItemChanged(MediaChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueChangedEvent event) {
        // Reloads only when the event reports a real queue change.
        if (event.isQueueChanged()) {
            runBackgroundTask(null);
        }
    }

    @Subscribe
    public void onResumeStatusChange(ResumeStatusEvent event) {
        runBackgroundTask(null);
    }

    @Subscribe
    public void onSubtitlePositionChanged(SubtitlePositionEvent event) {
        MediaItem changedItem = event.item;
        // Nothing is done without a changed item or loaded items. Every equal entry is updated in
        // place, so duplicates receive the change too.
        List<MediaItem> items = adapter.items;
        if (changedItem == null || items == null) return;
        for (MediaItem mediaItem : items) {
            if (changedItem.equals(mediaItem)) {
                mediaItem.updateFrom(changedItem);
            }
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaSelectEvent event) {
        this.runBackgroundTask(null);
    }

    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent event) {
        // The event carries only the layout type, so the orientation is taken from the activity's
        // current configuration.
        Configuration newConfig = ((BaseActivity) activity).getResources().getConfiguration();
        updateLayoutManager(event.layoutType, newConfig);
    }

    @Override
    public final void onClick(View v) {
        // The floating button opens the add-to-playlist screen for this fragment's set.
        if (v.getId() == R.id.main_float_button) {
            ActivityAddVideoToPlayList.start(activity, mediaSet);
        }
    }

    @Override
    public final void showControls() {
        EventBus eventBus = EventBus.getInstance();
        ControlVisibilityEvent event = new ControlVisibilityEvent();
        event.visible = true;
        eventBus.post(event);
    }

    @Override
    public final void onDestroyView() {
        // Each ad container held by selectionHelper has its ad view destroyed and is removed from
        // AdInspector's cache list under its key. The fragment is then unregistered from
        // SelectionState before the base teardown.
        for (NativeAdsContainer n : (ArrayList<NativeAdsContainer>) selectionHelper.adContainers) {
            if (n.adView != null) {
                n.adView.destroy();
            }
            AdInspector.getInstance().adCache.getPool(n.adKey)
                    .getList(n.adKey).remove(n);
        }
        SelectionState.getInstance().fragment = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The first load starts once the view exists, after the base class has finished its own
        // setup.
        runBackgroundTask(null);
    }
}
