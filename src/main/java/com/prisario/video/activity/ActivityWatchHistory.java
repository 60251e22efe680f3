/*
 * Lists the watch history and supports selecting several entries and deleting them. initView sets
 * up the toolbar, the controller fragments on first creation, the RecyclerView with its adapter
 * and the empty view, and then calls startLoad. loadData fetches the list through a HistoryQuery
 * dispatched on the MessageBus. onDataLoaded stores that list and updates the menu, the empty view
 * and the adapter. The editMode, selectedItems and allSelected fields together drive the toolbar
 * title, which menu items are visible and how the adapter redraws. Deleting passes the selection
 * to a dialog, and a RefreshEvent clears the selection and reloads.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import skin.SkinAdapter;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import app.fragment.MusicControlFragment;
import app.online.video.VideoToAudioFragment;
import com.prisario.video.dialog.DialogDeleteWatchHistory;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import skinutil.CheckBoxSkinHelper;

import java.util.ArrayList;
import java.util.List;

import events.RefreshEvent;

import app.audio.AudioController;

import empty.EmptyViewHelper;

import bus.Subscribe;

import utils.ArgumentHelper;
import util.ViewUtils;

import bus.MessageBus;
import app.holder.SourceHolder;
import query.HistoryQuery;
import toolbar.ToolbarListener;

public class ActivityWatchHistory extends BaseActivity implements View.OnClickListener {

    public CustomToolbarLayout toolbar;
    /**
     * When true, the toolbar shows the selection count with a close icon, and the menu shows
     * delete and select-all in place of edit.
     */
    public boolean editMode;
    /**
     * Toggled by the select-all icon and recomputed in updateToolbarTitle by comparing the
     * selection size with the list size.
     */
    public boolean allSelected;
    /**
     * Controls whether onCreateOptionsMenu inflates any menu at all.
     */
    public boolean hasHistory = false;
    public RecyclerView historyList;
    public EmptyViewHelper emptyView;
    /**
     * Holds the entries chosen for deletion. It is cleared on back in edit mode and on refresh,
     * and is refilled wholesale by select-all.
     */
    public final ArrayList selectedItems = new ArrayList<>();
    public SkinAdapter historyAdapter;
    /**
     * Set only in onDataLoaded; it stays unset until the first load completes.
     */
    public List historyItems;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_watch_history_layout;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        toolbar = findViewById(R.id.custom_toolbar_layout);
        toolbar.setup(this, getResources().getString(R.string.video_download_watch_history),
                R.drawable.vector_menu_back, new ToolbarListener(this, 8));
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName());
            transaction.replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }

        historyList = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        historyList.setLayoutManager(linearLayoutManager);
        historyAdapter = new SkinAdapter(this, 3);
        historyList.setAdapter(historyAdapter);
        // The message and icon are set here, before any showEmpty call can display them.
        emptyView = new EmptyViewHelper(historyList, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyView.message = getString(R.string.video_no_watch_history);
        emptyView.iconRes = R.drawable.vector_no_video;

        // Applies the current display state once, before any display event arrives.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));

        startLoad();
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            CheckBoxSkinHelper.applyCheckBoxTag(theme, tag, view);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_image_edit) {
            setEditMode(true);
        } else if (id == R.id.multi_icon) {
            // Turning select-all on makes the selection every loaded item, and turning it off
            // leaves it empty. For example, with 5 items and none selected, one tap selects all 5
            // and the title shows 5.
            allSelected = !allSelected;
            selectedItems.clear();
            if (allSelected) {
                selectedItems.addAll(historyItems);
            }
            // updateToolbarTitle also recomputes allSelected from the sizes, so the flag matches
            // the new selection.
            updateToolbarTitle(ViewUtils.size(selectedItems));
            historyAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_delete) {
            // With nothing selected, the user only sees a toast and no dialog opens.
            if (ViewUtils.isEmpty(selectedItems)) {
                ViewUtils.showToast(ActivityWatchHistory.this, R.string.select_videos_is_blank);
                return;
            }
            // The selection is handed to the dialog through ArgumentHelper under the key "data"
            // before the dialog is shown.
            ArgumentHelper.put(selectedItems, "data");
            new DialogDeleteWatchHistory().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final boolean onHandleBackPressed() {
        // In edit mode, back leaves edit mode and drops the selection, and returning true consumes
        // the press. Otherwise false leaves back handling to the caller.
        if (editMode) {
            selectedItems.clear();
            setEditMode(false);
            return true;
        }
        return false;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The adapter is redrawn so every row reflects the new mode.
        updateToolbarTitle(ViewUtils.size(selectedItems));
        historyAdapter.notifyDataSetChanged();
    }

    public final void updateToolbarTitle(int count) {
        if (editMode) {
            toolbar.setTitle(getResources().getString(R.string.select_medias, count));
            toolbar.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            toolbar.setTitle(getResources().getString(R.string.video_download_watch_history));
            toolbar.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
        // Compares sizes only. For example, 3 of 3 selected gives true, and an empty selection
        // against an empty list also gives true.
        allSelected = ViewUtils.size(selectedItems) == ViewUtils.size(historyItems);
        // Invalidating the menu makes onCreateOptionsMenu rebuild it with the current editMode and
        // allSelected.
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (hasHistory) {
            getMenuInflater().inflate(R.menu.menu_watch_history, menu);
            // The edit item is visible only outside edit mode, while delete and select-all are
            // visible only inside it.
            menu.findItem(R.id.menu_edit).setVisible(!editMode);
            View actionEdit = menu.findItem(R.id.menu_edit).getActionView();
            View imageEdit = actionEdit.findViewById(R.id.main_title_image_edit);
            imageEdit.setOnClickListener(this);
            // Action views are created by the menu inflation, so they are themed here each time
            // the menu is rebuilt.
            ThemeManager.getInstance().applyTheme(imageEdit);

            menu.findItem(R.id.menu_delete).setVisible(editMode);
            View actionDelete = menu.findItem(R.id.menu_delete).getActionView();
            View imageDelete = actionDelete.findViewById(R.id.iv_delete);
            imageDelete.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(imageDelete);

            menu.findItem(R.id.menu_check).setVisible(editMode);
            View actionCheck = menu.findItem(R.id.menu_check).getActionView();
            ImageView imageCheck = actionCheck.findViewById(R.id.multi_icon);
            imageCheck.setOnClickListener(this);
            // The select-all icon's selected state mirrors allSelected.
            imageCheck.setSelected(allSelected);
            ThemeManager.getInstance().applyThemeForContext(imageCheck, this);
        } else {
            // With no history, any existing items are removed and the toolbar shows no actions.
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder event) {
        switch (event.getSource().getDisplayType()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof RefreshEvent) {
            // The old selection is dropped before reloading, since the entries it holds may no
            // longer be in the new list.
            selectedItems.clear();
            startLoad();
        }
    }

    @Override
    public final Object loadData(Object data) {
        HistoryQuery historyQuery = new HistoryQuery();
        historyQuery.loadOnly = false;
        Object videoHistoryList = MessageBus.getInstance().dispatch(historyQuery).result;
        // A null result becomes an empty list, so onDataLoaded receives a list from this path.
        return videoHistoryList != null ? (List) videoHistoryList : new ArrayList<>();
    }

    @Override
    public final void onDataLoaded(Object data, Object result) {
        historyItems = (List) result;
        hasHistory = !ViewUtils.isEmpty(historyItems);
        // hasHistory may have changed, and it decides whether the menu is inflated.
        invalidateOptionsMenu();
        if (hasHistory) {
            emptyView.hideEmpty();
            if (editMode) {
                // Refreshes the count and allSelected against the newly loaded list.
                updateToolbarTitle(ViewUtils.size(selectedItems));
            }
        } else {
            emptyView.showEmpty();
            if (editMode) {
                // Edit mode is left automatically once the list becomes empty, since there is
                // nothing left to select.
                setEditMode(false);
            }
        }
        if (historyAdapter != null) {
            // The adapter is given the same list reference that this activity holds.
            historyAdapter.items = historyItems;
            historyAdapter.notifyDataSetChanged();
        }
    }
}
