/*
 * Lists deleted videos and lets the user select them to restore or delete permanently. initView
 * wires the toolbar, the buttons and the list, then starts a load. loadData fetches the items of
 * MediaSet(-18) and records the paths of hidden media sets. onDataLoaded swaps in the list and
 * switches the empty view. Selection lives in selectedItems, which the title, the select-all icon
 * and both action buttons read. A MediaChangeEvent clears that selection and reloads.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.mediastore.MediaDatabase;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import media.MediaChangeEvent;

import executor.ThreadPool;
import skinutil.CheckBoxSkinHelper;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;

import adapter.TrackAdapter;

import posttask.ViewPostTask;

import empty.EmptyViewHelper;

import app.dialog.CommonDialog;
import app.media.action.ActionParams;

import util.ViewUtils;

public class ActivityRecoverVideo extends BaseActivity implements View.OnClickListener {
    public MusicRecyclerView recyclerView;
    public CustomToolbarLayout toolbarLayout;
    public ImageView multiIcon;
    /**
     * The currently loaded list. updateSelectionTitle compares the selection count with its size
     * to decide whether everything is selected.
     */
    public List items;
    public TrackAdapter adapter;
    public EmptyViewHelper emptyView;
    /**
     * The videos the user has chosen. It is cleared on each MediaChangeEvent and when select-all
     * is toggled.
     */
    public final ArrayList selectedItems = new ArrayList();
    /**
     * Rebuilt on every load from the media sets whose hidden flag is set.
     */
    public final ArrayList checkedSetPaths = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.layout_recover_video;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        this.toolbarLayout = customToolbarLayout;
        customToolbarLayout.setup(this, getString(R.string.video_setting_manage_delete_video));
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        MusicRecyclerView musicRecyclerView = findViewById(R.id.recyclerview);
        this.recyclerView = musicRecyclerView;
        musicRecyclerView.setFastScrollEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        TrackAdapter trackAdapter = new TrackAdapter(this, 5);
        this.adapter = trackAdapter;
        this.recyclerView.setAdapter(trackAdapter);
        EmptyViewHelper emptyStateController = new EmptyViewHelper(this.recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        this.emptyView = emptyStateController;
        emptyStateController.iconRes = R.drawable.vector_no_video;
        this.emptyView.message = getString(R.string.no_video_file_tips_main);
        startLoad();
    }

    @Override
    public final Object loadData(Object arg) {
        // Cleared first so paths do not pile up across reloads. A null result from the database
        // becomes an empty list, so onDataLoaded never receives null.
        this.checkedSetPaths.clear();
        Object data = MediaDatabase.getItemsInSet(1, new MediaSet(-18), false);
        List list = data == null ? new ArrayList() : (List) data;
        List mediaSets = MediaDatabase.getMediaSets(1, 4, false);
        if (!ViewUtils.isEmpty(mediaSets)) {
            for (int index = 0; index < mediaSets.size(); index++) {
                MediaSet mediaSet = (MediaSet) mediaSets.get(index);
                if (mediaSet.hidden) {
                    this.checkedSetPaths.add(mediaSet.path);
                }
            }
        }
        return list;
    }

    @Override
    public final void onDataLoaded(Object arg, Object result) {
        List list = (List) result;
        this.items = list;
        if (ViewUtils.isEmpty(list)) {
            this.emptyView.showEmpty();
        } else {
            this.emptyView.hideEmpty();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof MediaChangeEvent) {
            this.selectedItems.clear();
            updateSelectionTitle(ViewUtils.size(this.selectedItems));
            startLoad();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        View actionView = menu.findItem(R.id.menu_multi_select).getActionView();
        ImageView imageView = actionView.findViewById(R.id.multi_icon);
        // multiIcon exists only after the menu is built. updateSelectionTitle dereferences it.
        this.multiIcon = imageView;
        imageView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(actionView);
        return super.onCreateOptionsMenu(menu);
    }

    public final void updateSelectionTitle(int count) {
        // A count of 0 restores the screen title. A count of 1 uses the singular string, and any
        // other count uses the plural string with the number, for example "select_videos" with 3.
        // The icon is marked selected when the count equals the list size.
        if (count == 0) {
            this.toolbarLayout.setTitle(getResources().getString(R.string.video_setting_manage_delete_video));
        } else if (count == 1) {
            this.toolbarLayout.setTitle(getResources().getString(R.string.select_video, 1));
        } else {
            this.toolbarLayout.setTitle(getResources().getString(R.string.select_videos, count));
        }
        boolean allSelected = count == ViewUtils.size(this.items);
        this.multiIcon.setSelected(allSelected);
        this.multiIcon.setColorFilter(allSelected ? AppPreferences.getSelectedColor() : ThemeManager.getInstance().getTheme().getPrimaryColor());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles select-all. When the icon is not selected every item is added, and when it is
        // selected the list is left empty. Nothing happens while there are no items.
        if (id == R.id.multi_icon) {
            if (ViewUtils.isEmpty(this.items)) {
                return;
            }
            this.selectedItems.clear();
            if (!this.multiIcon.isSelected()) {
                this.selectedItems.addAll(this.items);
            }
            updateSelectionTitle(ViewUtils.size(this.selectedItems));
            return;
        }
        if (view.getId() == R.id.btn_delete) {
            if (ViewUtils.isEmpty(this.selectedItems)) {
                return;
            }
            // The dialog receives a copy of the selection, so later changes to selectedItems do
            // not alter the list it was given.
            CommonDialog.newInstanceWithData(1, new ActionParams().setItems(new ArrayList<>(this.selectedItems))).show(getSupportFragmentManager(), null);
            return;
        }
        if (view.getId() == R.id.btn_restore) {
            if (ViewUtils.isEmpty(this.selectedItems)) {
                return;
            }
            // Restore runs ViewPostTask(this, 8) on the thread pool, and only when something is
            // selected.
            ThreadPool.execute(new ViewPostTask(this, 8));
        }
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            CheckBoxSkinHelper.applyCheckBoxTag(theme, tag, view);
            return true;
        }
        if ("bButton".equals(tag)) {
            view.setBackground(ViewUtils.createRoundRect(ViewUtils.dpToPx(this, 12.0f), theme.getBackgroundColor(), getResources().getColor(R.color.white_10)));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }
}
