/*
 * Lists the media items of one MediaSet with multi-select, and lets the user restore the selected
 * items or delete their source files. initView builds the toolbar with a select-all toggle, the
 * adapter and the empty view, then calls onMusicListChanged to start a load. loadData queries
 * MediaDatabase for the set, and onDataLoaded fills the adapter and picks the empty or list state.
 * Restore and delete both show the waiting dialog and end by calling
 * AudioController.notifyMusicListChanged; deleting first asks for confirmation.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.list.MusicSelectAdapter;
import app.ui.list.SelectionListener;

import bus.Subscribe;

import callback.OperationCallback;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import taskdata.TaskData;

import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;

import deletion.DeleteItemData;
import app.task.MediaDeleteTask;

import dialog.CacheManager;
import dialog.DialogHelper;

import event.MusicListChangedEvent;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loading.LoadingDialogUtil;

import app.audio.AudioController;

import com.lb.library.dialog.DialogFactory;

import theme.Theme;
import theme.ThemeManager;

import tasks.ResultItem;
import app.task.TaskExecutor;

import app.theme.ThemeConstants;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import app.util.Logger;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

import equalizer.view.EmptyStateView;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private MusicSelectAdapter adapter;
    private EmptyStateView emptyView;
    /**
     * Created in interceptBeforeSetContentView and read by both the adapter (in initView) and
     * loadData, so it has to exist before either runs.
     */
    private MediaSet mediaSet;

    /**
     * Runs MediaDeleteTask with the waiting dialog shown. The per-item callback handles each
     * result as it arrives; the finish listener hides the dialog and notifies a list change only
     * when the count is above zero.
     */
    private void deleteMusics(List<MediaItem> list) {
        showWaiting();
        MediaDeleteTask.start(list, new OperationCallback() {
            @Override
            public void onResult(Context context, ResultItem<? extends TaskData> resultItem, boolean success) {
                super.onResult(context, resultItem, success);
                // A failed result leaves the item alone; on success the data is cast to
                // DeleteItemData to reach the processed media item.
                if (success) {
                    MediaItem item = ((DeleteItemData) resultItem.getData()).getMediaItem();
                    if (Logger.DEBUG) {
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + item.getPath());
                    }
                    // Only an item still in state 0 moves to state 2, gets the current time as its
                    // delete time and is removed from MediaDatabase. Any other state is left
                    // unchanged, so a repeated result for the same item is not stamped twice.
                    if (item.getState() == 0) {
                        item.setState(2);
                        item.setDeleteTime(System.currentTimeMillis());
                        MediaDatabase.removeMediaItems(Arrays.asList(item));
                    }
                }
            }
        }, new TaskExecutor.TaskFinishListener() {
            @Override
            public void onFinish(List<ResultItem<? extends TaskData>> list, int count) {
                ActivityDeletedMusic.this.dismissWaiting();
                if (count > 0) {
                    if (Logger.DEBUG) {
                        Log.e("ActivityDeletedMusic", "onResult:" + count);
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
            }
        });
    }

    private void dismissWaiting() {
        CacheManager.dismissLoading();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }

    /**
     * Sets each item's state to 1 on the calling thread, then inserts the list on
     * BackgroundExecutor. The follow-up touches views, so it is posted back with runOnUiThread:
     * hide the dialog, toast, notify the change and clear the selection.
     */
    private void restoreMusics(List<MediaItem> list) {
        showWaiting();
        for (MediaItem item : list) {
            item.setState(1);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.insertMediaItems(list);
                ActivityDeletedMusic.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityDeletedMusic.this.dismissWaiting();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyMusicListChanged();
                        ActivityDeletedMusic.this.refreshAfterOperation();
                    }
                });
            }
        });
    }

    private void showDeleteConfirm(final ArrayList<MediaItem> items) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(this);
        builder.title = getString(R.string.video_delete);
        builder.message = getString(R.string.delete_musics);
        builder.positiveText = getString(R.string.video_delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Same call as dismissWaiting; deleteMusics then shows the waiting dialog again
                // for the task.
                CacheManager.dismissLoading();
                ActivityDeletedMusic.this.deleteMusics(items);
            }
        };
        DialogHelper.show(this, builder);
    }

    private void showWaiting() {
        LoadingDialogUtil.show(this, getString(R.string.common_waiting));
    }

    @Override
    protected Object loadData(Object params) {
        return MediaDatabase.getItemsInSet(0, this.mediaSet, true);
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        // The result is cast unchecked, so loadData must return a List of MediaItem. The adapter's
        // count after setItems decides the state: 0 shows the empty message, anything else the
        // list.
        List<MediaItem> list = (List) result;
        this.adapter.setItems(list);
        if (this.adapter.getItemCount() == 0) {
            this.emptyView.showEmpty();
        } else {
            this.emptyView.showList();
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // For the select-all icon, when primary equals accent the tint runs from secondary
        // (normal) to icon color (selected); otherwise from icon color to accent.
        if ("selectAll".equals(tag)) {
            int normalColor;
            int selectedColor;
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                normalColor = theme.getSecondaryColor();
                selectedColor = theme.getIconColor();
            } else {
                normalColor = theme.getIconColor();
                selectedColor = theme.getAccentColor();
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(normalColor, selectedColor));
            return true;
        } else if ("bottomButton".equals(tag)) {
            // Only a TextView is restyled, but true is returned regardless, so the base class
            // never handles a bottomButton tag.
            if (view instanceof TextView) {
                ViewUtil.setBackground(view, ColorUtils.createRoundRect(DensityUtil.dp2px(view.getContext(), 4.0f),
                        DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor(), theme.getRippleColor()));
                ((TextView) view).setTextColor(theme.getTextColor());
            }
            return true;
        } else {
            return super.applyTheme(theme, tag, view);
        }
    }

    public void refreshAfterOperation() {
        this.selectAllView.setSelected(false);
        this.adapter.clearSelection();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Select-all is selected only if items exist and all are selected: 3 of 3 selects it, 2 of
        // 3 or 0 of 0 does not. The singular title is used only for exactly 1.
        this.selectAllView.setSelected(count > 0 && count == this.adapter.getItemCount());
        this.toolbar.setTitle(count == 1 ? getString(R.string.select_music, new Object[]{count}) : getString(R.string.select_musics, new Object[]{count}));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.restore_deleted_music) {
            // The selection is copied into a new list before being handed on; an empty selection
            // only shows a toast.
            ArrayList selected = new ArrayList(this.adapter.getSelectedItems());
            if (selected.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                restoreMusics(selected);
            }
        } else if (id == R.id.delete_source_file) {
            ArrayList selected = new ArrayList(this.adapter.getSelectedItems());
            if (selected.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                showDeleteConfirm(selected);
            }
        } else if (id == R.id.main_info_selectall) {
            // Ignored when the list is empty; otherwise the view's state is flipped first and that
            // new state drives selectAll, keeping toggle and adapter in step.
            if (this.adapter.getItemCount() != 0) {
                view.setSelected(!view.isSelected());
                this.adapter.selectAll(view.isSelected());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the waiting dialog so it does not outlive the activity while a delete or restore
        // is still running.
        dismissWaiting();
        super.onDestroy();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // The event is never read, which is why initView can call this with null to trigger the
        // first load.
        startLoad();
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.batch_edit);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDeletedMusic.this.onBackPressed();
            }
        });
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.toolbar.addView(selectAllLayout, layoutParams);
        this.selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new MusicSelectAdapter(this.recyclerView, getLayoutInflater(), this.mediaSet, false);
        this.adapter.setSelectionListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = new EmptyStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setMessageText(getString(R.string.music_empty));
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // Called last, after the adapter and empty view that onDataLoaded touches have been
        // created.
        onMusicListChanged(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle bundle) {
        // Set before the content view is built, so the adapter and loadData share this one
        // instance.
        this.mediaSet = new MediaSet(-18);
        return super.interceptBeforeSetContentView(bundle);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTheme(this.recyclerView, ThemeConstants.RECYCLER_DIVIDER, "TAG_RECYCLER_DIVIDER");
    }
}
