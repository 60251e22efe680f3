/*
 * Lists videos that can be ticked for a set, with keyword filtering and a select-all toggle. The
 * background load reads every video of the source set and the playlist's items, and keeps as
 * candidates only the videos not already in the playlist. onDataReceived stores the full list and
 * filters it by the current keyword. Ticks live in the shared SelectionHolder list, which this
 * fragment, its adapter and other instances all change, so each change recomputes the select-all
 * state and posts events. A MediaSetSelectEvent makes instances for other sets refresh, and a
 * MediaQueueEvent reloads everything.
 */
package com.prisario.music.activity.fragment.video;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b9.SortMenu;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import g7.MediaQueueEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k9.MediaSetSelectEvent;
import k9.SelectionChangedEvent;

import p5.EventBus;

import re.ActivityRouter;
import re.MediaQuery;

import v8.SelectVideoData;
import v8.VideoAdapter;

import x8.EmptyHelper;

import xc.Subscribe;

import y8.SelectionHolder;

import zb.ViewUtils;

import f0.DrawableUtils;

public class FragmentSelectVideo extends BaseFragment implements View.OnClickListener {
    public ImageView sortImage;
    /**
     * Every video of the source set, including ones already in the playlist; filtering and display
     * work from this list.
     */
    public List<MediaItem> allItems = new ArrayList<>();

    /**
     * 匹配搜索的结果，显示在界面上。
     */
    public final ArrayList<MediaItem> filteredItems = new ArrayList<>();
    /**
     * mediaSet is the source of videos and playlistSet the set whose items are left out of
     * candidates; when either is null the select-all bar is hidden.
     */
    public MediaSet mediaSet, playlistSet;
    /**
     * Current search text; an empty string shows allItems unfiltered.
     */
    public String keyword = "";
    public View rootView2;
    public LinearLayout selectLayout;
    public ImageView selectedAllImage;
    public MusicRecyclerView recyclerView;
    public VideoAdapter adapter;
    public EmptyHelper emptyHelper;
    /**
     * Videos of the source set not yet in the playlist. Select-all acts on these only, not on the
     * filtered rows, so it still covers videos a filter is hiding.
     */
    public List<MediaItem> candidateItems = new ArrayList<>();
    /**
     * Playlist items from the last load; since the list is final it is cleared and refilled in
     * place on each load.
     */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();

    /**
     * These argument keys must match the ones read in initViews; keyword becomes the initial
     * filter.
     */
    public static FragmentSelectVideo newInstance(MediaSet mediaSet, MediaSet playlistSet, String keyword) {
        FragmentSelectVideo fragment = new FragmentSelectVideo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("playlistset", playlistSet);
        bundle.putString("editString", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_select_media;
    }

    @Override
    public final Object processData(Object data) {
        SelectVideoData selectVideoData = new SelectVideoData();
        List<MediaItem> allList;
        // Only a set whose id is at most 0 and not -14 is queried as given; any other set, or
        // none, falls back to the set with id -1.
        if (mediaSet != null && mediaSet.id <= 0 && mediaSet.id != -14) {
            allList = MediaQuery.queryMediaItems(1, mediaSet, true);
        } else {
            allList = MediaQuery.queryMediaItems(1, new MediaSet(-1), true);
        }
        selectVideoData.allItems = allList;
        // A playlist with id -14, or none, counts as empty, so no video is excluded.
        if (playlistSet != null && playlistSet.id != -14) {
            selectVideoData.playlistItems = MediaQuery.queryMediaItems(1, playlistSet, false);
        } else {
            selectVideoData.playlistItems = new ArrayList<>();
        }

        allList = selectVideoData.allItems;
        List<MediaItem> selectedList = selectVideoData.playlistItems;
        if (!ViewUtils.isEmpty(selectedList)) {
            // Keys are MediaItems, so exclusion relies on MediaItem equality and hashing, and the
            // lookup keeps the pass linear. Example: all [A, B, C] with playlist [B] leaves
            // candidates [A, C].
            HashMap<MediaItem, MediaItem> playlistSet = new HashMap<>();
            List<MediaItem> items = new ArrayList<>();
            for (MediaItem item : selectedList) {
                playlistSet.put(item, item);
            }
            for (MediaItem item : allList) {
                MediaItem selectedMusic = playlistSet.get(item);
                if (selectedMusic == null) {
                    items.add(item);
                }
            }
            allList = items;
        }
        // The reduced list goes onto the fragment directly, while the returned data keeps the
        // unreduced list for onDataReceived.
        this.candidateItems = allList;
        return selectVideoData;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
            playlistSet = getArguments().getParcelable("playlistset");
            keyword = getArguments().getString("editString");
        }
        ArrayList<MediaItem> bean = SelectionHolder.getInstance().selectedList;
        rootView2 = view;
        selectLayout = view.findViewById(R.id.layout_select);
        sortImage = view.findViewById(R.id.sort_image);
        selectedAllImage = view.findViewById(R.id.selected_all_image);
        // Without both sets the bar is hidden and neither icon gets a click listener, so onClick
        // can use mediaSet.id without a null check.
        if (mediaSet == null || playlistSet == null) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectedAllImage.setOnClickListener(this);
            sortImage.setOnClickListener(this);
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        adapter = new VideoAdapter(this, inflater);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyHelper.emptyText = ((BaseActivity) activity).getString(R.string.no_video_file_tips_main);
        emptyHelper.emptyImageRes = R.drawable.vector_no_video;

        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object originData, Object result) {
        SelectVideoData selectVideoData = (SelectVideoData) result;
        allItems = selectVideoData.allItems;
        selectedItems.clear();
        selectedItems.addAll(selectVideoData.playlistItems);
        filter(keyword);
        // Select-all is enabled only when at least one candidate exists, whatever the filter
        // shows.
        selectedAllImage.setEnabled(ViewUtils.getSize(candidateItems) > 0);
    }

    /**
     * Case-insensitive substring match on the title; items with no title never match. Example:
     * keyword "cat" keeps "My Cat.mp4". An empty keyword clears the matches and passes allItems
     * itself to the adapter.
     */
    public final void filter(String keyword) {
        this.keyword = keyword;
        filteredItems.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (MediaItem entity : allItems) {
                String name = entity.title;
                if (name != null && name.toLowerCase().contains(this.keyword.toLowerCase())) {
                    filteredItems.add(entity);
                }
            }
            updateAdapter(this.keyword, filteredItems);
        } else {
            updateAdapter("", allItems);
        }
    }

    /**
     * Counts how many shared selections are candidates and checks select-all only when that count
     * is positive and equals the candidate count. Example: 3 candidates and a selection holding
     * those 3 plus 2 videos of another set give 3 == 3, so it is checked. An empty candidate list
     * never checks it.
     */
    public final void updateSelectAllState() {
        List<MediaItem> selectedSongs = SelectionHolder.getInstance().selectedList;
        List<MediaItem> selectedSongsCopy = new ArrayList<>(selectedSongs);
        List<MediaItem> sourceSongs = candidateItems;

        HashMap<MediaItem, MediaItem> sourceMap = new HashMap<>();
        for (MediaItem item : sourceSongs) {
            sourceMap.put(item, item);
        }

        int selectedCount = 0;
        for (MediaItem item : selectedSongsCopy) {
            MediaItem found = sourceMap.get(item);
            if (found != null) {
                selectedCount++;
            }
        }

        if (selectedCount > 0 && selectedCount == sourceSongs.size()) {
            selectedAllImage.setSelected(true);
        } else {
            selectedAllImage.setSelected(false);
        }
        SelectionHolder.getInstance().selectedList.size();
        // Posted on every recount, including each adapter refresh, so listeners hear of any
        // selection change.
        EventBus.getInstance().post(new SelectionChangedEvent());
    }

    public final void updateAdapter(String keyword, List<MediaItem> result) {
        // Returns quietly while no adapter exists yet.
        if (adapter == null) {
            return;
        }
        adapter.items = result;
        adapter.keyword = keyword;
        adapter.notifyDataSetChanged();
        // After the new list is set, the empty view follows the adapter's data count.
        if (adapter.getDataCount() > 0) {
            emptyHelper.hideEmpty();
        } else {
            emptyHelper.showEmpty();
        }
        // Select-all is recomputed on every data change because a reload may have changed the
        // candidates.
        updateSelectAllState();

    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {

            // Unchecked look: the gray outline in light themes, the plain outline otherwise.
            Drawable unselected = ActivityRouter.getDrawable(
                    view.getContext(),
                    theme.isLightTheme() ? R.drawable.vector_checked_none_gray : R.drawable.vector_checked_none);
            Drawable bg = ActivityRouter.getDrawable(view.getContext(), R.drawable.vector_checked_bg);

            if (bg != null) {
                // The background takes the theme color, and the check mark is layered over it for
                // the checked look.
                DrawableUtils.setTintList(bg, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable mark = ActivityRouter.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable selected = new LayerDrawable(new Drawable[]{bg, mark});

            StateListDrawable stateList = new StateListDrawable();
            // Selected is added before normal because a StateListDrawable uses the first entry
            // whose state matches.
            stateList.addState(ViewUtils.STATE_SELECTED, selected);
            stateList.addState(ViewUtils.STATE_NORMAL, unselected);

            ((ImageView) view).setImageDrawable(stateList);
            return true;
        } else if ("sortIcon".equals(tag)) {
            // Gray 0xFF666666 in light themes, opaque white otherwise.
            ViewUtils.setImageTint((ImageView) view, theme.isLightTheme() ? 0xFF666666 : 0xFFFFFFFF);
            // Only a clickable sort icon gets a pressed-state background; initViews adds the
            // listener only when both sets exist.
            if (view.hasOnClickListeners()) {
                view.setBackground(ViewUtils.createPressedDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.selected_all_image) {
            List<MediaItem> mediaList = candidateItems;
            if (ViewUtils.isEmpty(mediaList)) {
                return;
            }

            // Unticking removes the candidates from the shared selection. Ticking removes them
            // first and then appends them all, so none is listed twice.
            if (selectedAllImage.isSelected()) {
                selectedAllImage.setSelected(false);
                removeFromQueue(mediaList);
            } else {
                selectedAllImage.setSelected(true);
                removeFromQueue(mediaList);
                SelectionHolder.getInstance().selectedList.addAll(mediaList);
            }
            updateSelectAllState();
            adapter.notifyDataSetChanged();
            // The event carries this set's id, so sycSelectChange in this fragment ignores it
            // while instances for other sets refresh.
            EventBus.getInstance().post(new MediaSetSelectEvent(mediaSet.id));
        } else if (v.getId() == R.id.sort_image) {
            new SortMenu((BaseActivity) activity, true, 4).show(v);
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().applyTheme(rootView2, this);
    }

    /**
     * Removes from the shared selection each item equal to one in mediaList. The map returns the
     * stored instance, and List.remove drops its first equal occurrence.
     */
    public static void removeFromQueue(List<MediaItem> mediaList) {
        HashMap<MediaItem, MediaItem> hashMap = new HashMap<>();
        for (MediaItem item : (ArrayList<MediaItem>) SelectionHolder.getInstance().selectedList) {
            hashMap.put(item, item);
        }
        for (MediaItem mediaItem : mediaList) {
            MediaItem finded = hashMap.get(mediaItem);
            if (finded != null) {
                SelectionHolder.getInstance().selectedList.remove(finded);
            }
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueEvent event) {
        // Any queue change reloads the lists and candidates from scratch.
        runBackgroundTask(null);
    }

    @Subscribe
    public void sycSelectChange(MediaSetSelectEvent event) {
        // Events from other sets, or any event when this fragment has no source set, refresh the
        // select-all icon and the rows. This set's own event is skipped because onClick already
        // refreshed both.
        if (mediaSet == null || event.setId != mediaSet.id) {
            updateSelectAllState();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
