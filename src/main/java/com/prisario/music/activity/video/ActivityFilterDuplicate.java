/*
 * Shows groups of duplicate media and lets the user pick copies to delete. loadData clears the
 * PlayQueue singleton and runs DuplicateFinder over the media set. onDataLoaded flattens the
 * groups into mediaItems, fills the count and size labels and hands the groups to the adapter.
 * While in select mode, the PlayQueue holds the current selection. Its listener callbacks and
 * onCustomEvent switch selectMode, and updateViews redraws the title and bottom bar from the
 * queue. A MediaDeleteEvent prunes the deleted items and drops any group left with fewer than two
 * entries.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.ui.adapter.BaseDelegateAdapter;
import app.ui.adapter.DuplicateFilterDelegate;

import app.dialog.DuplicateFilterMenu;
import app.dialog.VideoDialogs;

import event.MediaDeleteEvent;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.media.DuplicateFinder;
import app.media.FormatUtils;
import app.media.VideoUtils;

import model.DuplicateGroup;

import app.mediastore.MediaDatabase;

import app.media.ClickGuard;
import com.lb.library.DensityUtil;
import util.ListUtils;
import com.lb.library.ToastUtil;

import video.overlay.PlayQueue;

import app.task.DelayedTaskRunner;

public class ActivityFilterDuplicate extends BaseActivity implements PlayQueue.QueueListener, View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private ConstraintLayout bottomLayout;
    private TextView fileCountView;
    private TextView fileSizeView;
    private TextView videoCountView;
    private TextView videosSizeView;
    /**
     * Every item of every group in one flat list, rebuilt on each load or delete; only used for
     * the total count, total size and the empty state.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private List<DuplicateGroup> duplicateGroups = new ArrayList<>();
    private BaseDelegateAdapter<DuplicateGroup> adapter;
    /**
     * True while a selection is being made; updateViews uses it to pick the title and navigation
     * icon and to show or hide the bottom bar.
     */
    private boolean selectMode;
    /**
     * False from reload until onDataLoaded, so the toolbar menu can show a "loading" toast instead
     * of the filter menu.
     */
    private boolean loaded = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        context.startActivity(intent);
    }

    /**
     * The title count, file count and file size are all read from the PlayQueue, not from the
     * groups, so they match whatever has been queued for deletion.
     */
    private void updateViews() {
        if (selectMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias,
                    ListUtils.size(PlayQueue.getInstance().getItems())));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.video_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.video_settings_filter_duplicate));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_menu_back);
        }
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        fileCountView.setText(getResources().getString(R.string.video_dulpicete_file_count, ListUtils.size(PlayQueue.getInstance().getItems())));
        fileSizeView.setText(getResources().getString(R.string.video_dulpicete_file_size, FormatUtils.formatSize(PlayQueue.getInstance().getTotalSize())));
    }

    /**
     * Clears the selection of each group that has one, then redraws every row so no checked state
     * is left on screen.
     */
    private void refreshDuplicateGroups() {
        for (int i = 0; i < duplicateGroups.size(); i++) {
            DuplicateGroup group = duplicateGroups.get(i);
            if (!ListUtils.isEmpty(group.getSelected())) {
                group.reset();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BaseDelegateAdapter<>(this, null);
        DuplicateFilterDelegate duplicateFilterDelegate = new DuplicateFilterDelegate();
        // The delegate reports a group whose selection changed; the selection is copied onto the
        // matching entry in duplicateGroups, which is what the delete handler reads later.
        duplicateFilterDelegate.setListener(new DuplicateFilterDelegate.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(DuplicateGroup group) {
                // indexOf matches by equals, so the reported group must equal an entry of
                // duplicateGroups for get to find it.
                int index = duplicateGroups.indexOf(group);
                DuplicateGroup newGroup = duplicateGroups.get(index);
                newGroup.setSelected(group.getSelected());
            }
        });
        adapter.addItemViewDelegate(duplicateFilterDelegate);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Object loadData(Object extra) {
        // Empties the queue before scanning so no earlier selection carries over into the new
        // results.
        PlayQueue.getInstance().clearItems();
        DuplicateResult duplicateResult = new DuplicateResult();
        // The groups are wrapped in DuplicateResult and reach onDataLoaded as its data argument.
        duplicateResult.groups = DuplicateFinder.findDuplicates(
                MediaDatabase.getItemsInSet(1, MediaSetUtil.createSongsSet(this, 1), false));
        return duplicateResult;
    }

    @Override
    protected void onDataLoaded(Object model, Object data) {
        mediaItems.clear();
        selectMode = false;
        loadingLayout.setVisibility(View.GONE);
        duplicateGroups = ((DuplicateResult) data).groups;
        // Flattens the groups, e.g. groups of 3 and 2 items give mediaItems of 5.
        for (int index = 0, size = duplicateGroups.size(); index < size; index++) {
            DuplicateGroup group = duplicateGroups.get(index);
            mediaItems.addAll(group.getItems());
        }

        int videoCount = ListUtils.size(mediaItems);
        // Exactly one item uses the singular string; any other count, 0 included, is formatted
        // into the plural string as text.
        if (videoCount == 1) {
            videoCountView.setText(R.string.video_list_video_count);
        } else {
            videoCountView.setText(getString(R.string.video_list_videos_count, videoCount + ""));
        }
        videosSizeView.setText(FormatUtils.formatSize(VideoUtils.sumSize(mediaItems)));
        adapter.setData(duplicateGroups);
        // Set only after the adapter has the data, so the filter menu never works on an empty list
        // mid-load.
        loaded = true;
        emptyLayout.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
        updateViews();
    }

    @Override
    public void onCustomEvent(Object data) {
        // An Integer is a string resource id naming the filter choice; it replaces the whole
        // selection and enters select mode.
        if (data instanceof Integer) {
            int stringRes = (int) data;
            PlayQueue.getInstance().clearItems();
            selectMode = true;
            if (stringRes == R.string.video_duplicate_filter_1) {
                for (DuplicateGroup group : duplicateGroups) {
                    List<MediaItem> items = group.getItems();
                    List<MediaItem> selectedItemList = new ArrayList<>();
                    // Passes start index 1 with end argument size-1; the other branch passes start
                    // 0. The two choices differ only in whether the first item of each group may
                    // be selected. For a group of 3 the arguments are 1 and 2 here.
                    ListUtils.copyRange(items, selectedItemList, 1, items.size() - 1);
                    group.setSelected(selectedItemList);
                    // Each group's selection also goes into the PlayQueue, which the delete button
                    // passes to the dialog.
                    PlayQueue.getInstance().addItems(selectedItemList);
                }
            } else {
                for (DuplicateGroup group : duplicateGroups) {
                    List<MediaItem> items = group.getItems();
                    List<MediaItem> selectedItemList = new ArrayList<>();
                    ListUtils.copyRange(items, selectedItemList, 0, items.size() - 1);
                    group.setSelected(selectedItemList);
                    PlayQueue.getInstance().addItems(selectedItemList);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (data instanceof MediaDeleteEvent) {
            for (int index = 0; index < duplicateGroups.size(); index++) {
                DuplicateGroup group = duplicateGroups.get(index);
                List<MediaItem> items = group.getItems();
                List<MediaItem> selected = group.getSelected();
                if (!ListUtils.isEmpty(selected)) {
                    items.removeAll(selected);
                    if (ListUtils.size(items) < 2) {
                        //此组已经不符合要求
                        duplicateGroups.remove(group);
                        // The removal shifts later groups down by one, so the index steps back to
                        // avoid skipping the next group.
                        index--;
                    }
                }
            }
            PlayQueue.getInstance().clearItems();
            mediaItems.clear();
            selectMode = false;
            // Same flattening and labels as onDataLoaded, but built from the pruned groups.
            for (int index = 0, size = duplicateGroups.size(); index < size; index++) {
                DuplicateGroup group = duplicateGroups.get(index);
                mediaItems.addAll(group.getItems());
            }

            int videoCount = ListUtils.size(mediaItems);
            if (videoCount == 1) {
                videoCountView.setText(R.string.video_list_video_count);
            } else {
                videoCountView.setText(getString(R.string.video_list_videos_count, videoCount + ""));
            }
            videosSizeView.setText(FormatUtils.formatSize(VideoUtils.sumSize(mediaItems)));
            adapter.setData(duplicateGroups);
            emptyLayout.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // Any other event type leaves the screen unchanged and skips updateViews.
            return;
        }
        updateViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_duplicate;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The toolbar back button goes through onBackPressed, so it also leaves select mode before
        // closing the screen.
        toolbarLayout.setup(this, getString(R.string.video_settings_filter_duplicate), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountView = findViewById(R.id.file_count);
        fileSizeView = findViewById(R.id.file_size);
        findViewById(R.id.delete).setOnClickListener(this);

        emptyLayout = findViewById(R.id.layout_empty_view);
        emptyImage = findViewById(R.id.image_empty);
        emptyImage.setImageResource(ThemeManager.getInstance().getTheme().isLight() ? R.drawable.vector_search_list_none_black : R.drawable.vector_search_list_none_white);
        ImageView loadingImage = findViewById(R.id.image_loading);
        loadingLayout = findViewById(R.id.loading_parent);
        recyclerView = findViewById(R.id.recyclerview);
        initRecyclerView();
        videoCountView = findViewById(R.id.tv_video_count);
        videosSizeView = findViewById(R.id.tv_videos_size);
        // Starts loading before this activity registers as the queue listener.
        reload();
        PlayQueue.getInstance().setListener(this);
    }

    @Override
    public void onClick(View v) {
        //删除
        if (v.getId() == R.id.delete && ClickGuard.isClickAllowed()) {
            // Runs only when ClickGuard allows the click; the dialog gets the queued items as the
            // set to delete.
            VideoDialogs.showDeleteDuplicatesDialog(this, PlayQueue.getInstance().getItems());
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode back does not close the screen. The flag drops at once, while the title
        // update, queue clear and group reset run 220 ms later under the key "changeState".
        if (selectMode) {
            selectMode = false;
            DelayedTaskRunner.postDelayed("changeState", new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    PlayQueue.getInstance().clearItems();
                    refreshDuplicateGroups();
                }
            }, 220);

        } else {
            // On leaving the screen the queue is reset, not just cleared.
            PlayQueue.getInstance().reset();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_duplicate_file_activity, menu);
        MenuItem item = menu.findItem(R.id.menu_delete);
        View actionView = item.getActionView();
        if (actionView instanceof ImageView) {
            ImageView imageView = (ImageView) actionView;
            imageView.setImageResource(R.drawable.vector_duplicate_menu);
            // LightingColorFilter multiplies each RGB channel by the first color and adds the
            // second. With 0x40 the icon drops to about a quarter brightness on light themes;
            // white keeps it unchanged. The add value raises only the blue channel by 1.
            imageView.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isLight() ? 0xff404040 : 0xffffffff, 0x00000001));
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before loading finishes a toast is shown; with no groups a "no files" toast;
                    // otherwise the filter menu opens anchored at the icon.
                    if (loaded) {
                        if (ListUtils.isEmpty(duplicateGroups)) {
                            ToastUtil.show(ActivityFilterDuplicate.this, R.string.no_video_file_tips_main);
                            return;
                        }
                        new DuplicateFilterMenu(ActivityFilterDuplicate.this).show(v);
                    } else {
                        ToastUtil.show(ActivityFilterDuplicate.this, R.string.duplicate_files_loading);
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 重载
     */
    @Override
    protected void reload() {
        // Blocks the filter menu and shows the loading view until onDataLoaded sets loaded again.
        loaded = false;
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        super.reload();
    }

    @Override
    public void onItemAdded(MediaItem item) {
        // Any item added to the queue puts the screen into select mode.
        selectMode = true;
        updateViews();
    }

    @Override
    public void onItemRemoved(MediaItem item) {
        // Select mode ends only when the last queued item is removed.
        if (ListUtils.isEmpty(PlayQueue.getInstance().getItems())) {
            selectMode = false;
        }
        updateViews();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("filter_background".equals(tag)) {
            // An alpha of 0x0D is 13/255, about 5%. This gives a faint black tint on light
            // backgrounds and a faint white one otherwise. The tag is handled here and returns
            // without calling super.
            view.setBackgroundColor(theme.isLight() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("themeDrawable".equals(tag)) {
            float radis = DensityUtil.dpToPx(this, 20);
            // RoundRectShape takes eight radii, an x and y pair for each corner, so all four
            // corners get a 20 dp radius.
            float[] outerR = new float[]{radis, radis, radis, radis, radis, radis, radis, radis};//左上，右上，右下，左下
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
            drawable.getPaint().setColor(theme.getPrimaryColor());
            view.setBackground(drawable);
        }
        // The themeDrawable tag still falls through to super after its background is set, unlike
        // filter_background.
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Carries the found groups from loadData to onDataLoaded.
     */
    public static class DuplicateResult {
        List<DuplicateGroup> groups;
    }
}
