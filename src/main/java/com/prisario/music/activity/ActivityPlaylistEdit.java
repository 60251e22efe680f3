/*
 * Shows the user's playlists in a list where they can be picked for deletion or dragged into a new
 * order. The caller's list is handed over through BundleStore by start, read once in initView into
 * allSets, and written back in onSaveInstanceState so a recreated screen gets it again. allSets
 * backs the adapter and selectedSets holds the ticked rows; every change to either ends in
 * updateSelectionState, which keeps the title, select-all icon and delete button in step.
 * Deletions and reorders are written to MediaDatabase on a background thread, and a
 * MusicListChangedEvent is posted so other screens can reload.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaSetUtil;
import bus.EventBus;
import cover.CoverDrawables;
import dialog.CacheManager;
import dialog.DialogHelper;
import event.MusicListChangedEvent;
import image.ImageLoader;
import com.lb.library.dialog.DialogFactory;
import app.media.ToolbarUtils;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import theme.Theme;
import theme.ThemeManager;
import app.task.DelayedTaskRunner;
import app.util.BundleStore;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ListUtils;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.MainThreadExecutor;
import util.ViewUtil;
import loading.LoadingDialogUtil;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list of the adapter in display order; rows are bound by index into it, and drag
     * moves reorder it in place.
     */
    private final ArrayList<MediaSet> allSets = new ArrayList<>();
    /**
     * Sets currently ticked; membership is tested with contains/remove, so it relies on MediaSet
     * equality and should hold only entries also in allSets.
     */
    private final ArrayList<MediaSet> selectedSets = new ArrayList<>();
    private PlaylistEditAdapter adapter;
    private Toolbar toolbar;
    private ImageView selectAllView;
    private RecyclerView recyclerView;
    private View deleteView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * The list is parked in BundleStore under the class's simple name rather than put in the
     * Intent, so MediaSet needs no parcelling; initView reads it back under the same key.
     */
    public static void start(Context context, List<MediaSet> sets) {
        BundleStore.put(ActivityPlaylistEdit.class.getSimpleName(), sets);
        Intent intent = new Intent(context, ActivityPlaylistEdit.class);
        context.startActivity(intent);
    }

    private void showLoading() {
        LoadingDialogUtil.show(this, getString(R.string.common_loading));
    }

    private void hideLoading() {
        CacheManager.dismissLoading();
    }

    /**
     * The select-all icon is on only when there is at least one row and every row is ticked, e.g.
     * 3 rows with 3 ticked gives on, while 0 rows with 0 ticked stays off. The title uses the
     * plural string only above one, so 0 and 1 both use the singular form.
     */
    private void updateSelectionState() {
        int selectedCount = selectedSets.size();
        selectAllView.setSelected(!selectedSets.isEmpty() && selectedCount == adapter.getItemCount());
        toolbar.setTitle(selectedCount > 1 ? getString(R.string.playlists_selected, selectedCount) : getString(R.string.playlist_selected, selectedCount));
        deleteView.setSelected(selectedCount > 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ToolbarUtils.wrapToolbarTitle(toolbar);

        // The identity check keeps the list from being appended to itself if the stored object is
        // this very allSets.
        List<MediaSet> oldSets = (List<MediaSet>) BundleStore.get(ActivityPlaylistEdit.class.getSimpleName(), true);
        if (oldSets != null && allSets != oldSets) {
            allSets.addAll(oldSets);
        }
        // The select-all control is inflated separately and pinned to the right end of the
        // toolbar, vertically centred.
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, layoutParams);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PlaylistEditAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Swipe is turned off so rows can only be dragged; a drag is started by the handle's touch
        // listener in PlaylistEditHolder.
        DragSortCallback callback = new DragSortCallback(null);
        callback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        deleteView = rootView.findViewById(R.id.playlist_delete);
        deleteView.setOnClickListener(this);

        // Runs once with the loaded list so the title and buttons show the empty-selection state
        // from the start.
        updateSelectionState();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ImageView imageView = (ImageView) view;
            // When the primary color equals the theme color, both states use text colors;
            // otherwise the theme color is used for the unchecked state.
            int check = theme.getPrimaryColor() == theme.getThemeColor() ? theme.getPrimaryTextColor() : theme.getSecondaryTextColor();
            int unCheck = theme.getPrimaryColor() == theme.getThemeColor() ? theme.getSecondaryTextColor() : theme.getThemeColor();
            ColorStateList colorStateList = ColorUtils2.createColorStateList(check, unCheck);
            ImageViewCompat.setImageTintList(imageView, colorStateList);
            return true;
        } else if ("themeStrokeButton".equals(tag)) {
            Context context = view.getContext();
            int radius = DensityUtil.dp2px(context, 4f);
            // Builds an outlined rounded button (4 dp corners, 1.5 dp stroke) for the default
            // state and a filled background for the selected state; the text switches from the
            // accent color to white by state.
            Drawable bg = ColorUtils.createRoundRect(radius, DensityUtil.dp2px(context, 1.5f), theme.getAccentColor(), theme.getPressedColor());
            Drawable bg_sel = ColorUtils.mixColor(theme.getThemeColor(), theme.getPressedColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtils2.STATE_SELECTED, bg_sel);
            stateListDrawable.addState(ColorUtils2.STATE_DEFAULT, bg);
            stateListDrawable.setState(ColorUtils2.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);
            TextView btn = (TextView) view;
            btn.setTextColor(ColorUtils2.createColorStateList(theme.getAccentColor(), Color.WHITE));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_selectall:
                // The icon's selected flag is toggled first and then decides the outcome: on
                // copies every set into the selection, off leaves it empty.
                view.setSelected(!view.isSelected());
                selectedSets.clear();
                if (view.isSelected()) {
                    selectedSets.addAll(allSets);
                }
                // A full refresh is needed because every visible row's tick mark changes at once.
                adapter.notifyDataSetChanged();
                updateSelectionState();
                break;
            case R.id.playlist_delete:
                // Nothing ticked means nothing to delete, so a toast is shown and no dialog opens.
                if (selectedSets.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    return;
                }
                DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(this);
                builder.title = getString(R.string.delete_playlist);
                builder.message = getString(R.string.delete_playlist_tip);
                builder.positiveText = getString(R.string.ok);
                builder.negativeText = getString(R.string.cancel);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        // A snapshot is taken so the background delete works on a fixed list even
                        // if the user changes the selection while it runs.
                        final List<MediaSet> sets = new ArrayList<>(selectedSets);
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MediaDatabase.removeMediaSets(sets);
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Back on the main thread the deleted sets leave both
                                        // lists, then the adapter and selection views are
                                        // refreshed.
                                        hideLoading();
                                        selectedSets.clear();
                                        allSets.removeAll(sets);
                                        adapter.notifyDataSetChanged();
                                        updateSelectionState();
                                        EventBus.getInstance().post(MusicListChangedEvent.create(0, -16));
                                    }
                                });
                            }
                        });
                    }
                };
                DialogHelper.show(this, builder);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current list, including any reordering, under the same key initView reads, so
        // a recreated activity shows it.
        BundleStore.put(ActivityPlaylistEdit.class.getSimpleName(), allSets);
    }

    /**
     * Adapter over allSets that also receives drag moves through ItemMoveListener.
     */
    private class PlaylistEditAdapter extends RecyclerView.Adapter<PlaylistEditHolder> implements ItemMoveListener {

        private LayoutInflater inflater;

        public PlaylistEditAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMoved(final int from, final int to) {
            // Moves with an index outside allSets are ignored.
            if (!ListUtils.isIndexInvalid(allSets, from) && !ListUtils.isIndexInvalid(allSets, to)) {
                Collections.swap(allSets, from, to);
                // Persist the new order once dragging has settled
                DelayedTaskRunner.postDelayed("updateListSort", new Runnable() {
                    @Override
                    public void run() {
                        // Sort values are renumbered from 1 in display order, e.g. three sets A,
                        // B, C get 1, 2 and 3; the copy keeps the database write independent of
                        // later changes to allSets.
                        final List<MediaSet> list = new ArrayList<>(allSets);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSort(i + 1);
                        }
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MediaDatabase.moveMediaSets(0, list);
                                EventBus.getInstance().post(MusicListChangedEvent.create(0, -16));
                            }
                        });
                    }
                }, 1500);
            }
        }

        @Override
        public void onBindViewHolder(PlaylistEditHolder viewHolder, int i) {
            // Theme is applied on each bind so recycled rows pick up the current colors.
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            viewHolder.bind(allSets.get(i));
        }

        @Override
        public PlaylistEditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(R.layout.activity_playlist_edit_item, viewGroup, false);
            return new PlaylistEditHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(allSets);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class PlaylistEditHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {

        ImageView dragHandle;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView extraView;
        MediaSet mediaSet;
        /**
         * Refreshes the whole list once a drag ends. RecyclerView rejects notifyDataSetChanged
         * while it is computing layout, so in that case the runnable removes any pending copy of
         * itself and retries 100 ms later.
         */
        private Runnable refreshRunnable = new Runnable() {

            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        public PlaylistEditHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);

            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        /**
         * Restores full opacity after the drag highlight and refreshes so rows show the order now
         * in allSets.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
            refreshRunnable.run();
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.loadCover(albumView, mediaSet, CoverDrawables.getDefaultCover(2));
            titleView.setText(mediaSet.getName());
            extraView.setText(MediaSetUtil.formatSongCount(mediaSet.getCount()));
            // The tick mark is restored from selectedSets because holders are reused for other
            // rows.
            menuView.setSelected(selectedSets.contains(mediaSet));
        }

        /**
         * Tapping anywhere on the row toggles its tick, and the selection list is updated to
         * match.
         */
        @Override
        public void onClick(View view) {
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedSets.add(mediaSet);
            } else {
                selectedSets.remove(mediaSet);
            }
            updateSelectionState();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press on the handle starts a drag, and not while the item animator is
            // running; the press is consumed either way so it does not turn into a row click.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
