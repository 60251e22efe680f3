/*
 * Lets the user pick songs from the whole library and add them to the media set passed in the
 * intent. The chosen set is read before the layout is set, then initView builds the toolbar, list,
 * search box and sort spinner and starts a load. loadData fetches all songs plus those already in
 * the target set, and onDataLoaded marks the latter as locked and feeds the former to the adapter.
 * The adapter filters by the search keyword and refreshes the title, empty state and index bar.
 * Saving either writes the selection into the set on a background thread or, for set id -14, opens
 * a dialog with the selection.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;

import app.dialog.VideoDialogs;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import app.media.ToolbarUtils;

import bus.Subscribe;

import event.MusicListChangedEvent;

import app.mediastore.MediaDatabase;

import util.ListUtils;
import app.util.StringUtil;
import com.lb.library.ToastUtil;
import util.StatusBarUtil;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import app.util.EditTextUtil;
import util.ViewUtil;
import app.util.BundleStore;
import com.lb.library.DensityUtil;

import image.ImageLoader;

import app.audio.AudioController;
import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.menu.MediaSortMenu;
import app.theme.ThemeConstants;
import theme.Theme;
import theme.ThemeManager;
import cover.CoverDrawables;
import dialog.CacheManager;
import equalizer.view.EmptyStateView;
import executor.BackgroundExecutor;
import loading.LoadingDialogUtil;

public class ActivityMusicSelect extends BaseActivity
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    /**
     * User picks in insertion order, with no duplicates; a copy of this set is what gets saved or
     * handed to the dialog. It keeps items even after the search filter hides them.
     */
    private final LinkedHashSet<MediaItem> selectedItems = new LinkedHashSet();
    // Items already contained in the target set; shown as selected but not selectable
    private final ArrayList<MediaItem> lockedItems = new ArrayList();
    private MusicSelectAdapter musicAdapter;
    private MediaSet mediaSet;
    private ImageView selectAllButton;
    private IndexBarHelper indexHelper;
    private EmptyStateView emptyView;
    private EditText searchEdit;
    private ImageView clearButton;
    private CustomSpinner sortSpinner;
    private MusicRecyclerView recyclerView;
    private Toolbar toolbar;

    /**
     * The extra key must match the one read in interceptBeforeSetContentView.
     */
    public static void start(Context context, MediaSet set) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", set);
        context.startActivity(intent);
    }

    /**
     * Shows the loading dialog that covers the save; hideLoading is called once the save thread
     * posts back, and again in onDestroy.
     */
    private void showLoading() {
        LoadingDialogUtil.show(this, this.getString(R.string.common_loading));
    }

    private void hideLoading() {
        CacheManager.clear();
    }

    /**
     * The selection is copied on the UI thread before the worker starts, so taps made during the
     * save cannot change what is written. With an empty selection nothing is written, but the
     * dialog is still hidden and the screen still closes. For set id 1 the items are also flagged
     * favorite and passed to AudioController.updateItems before the refresh.
     */
    private void saveSelection() {
        final List list = new ArrayList(this.selectedItems);
        this.showLoading();
        new Thread() {
            @Override
            public void run() {
                if (!list.isEmpty()) {
                    MediaDatabase.addItemsToSet(list, mediaSet);
                    if (mediaSet.getId() == 1) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ((MediaItem) iterator.next()).setFavorite(true);
                        }
                        AudioController.getInstance().updateItems(list);
                    }
                    AudioController.getInstance().refresh();
                }
                // Hiding the dialog and leaving must happen on the UI thread, so they are posted
                // back after the database work ends.
                ActivityMusicSelect.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        onBackPressed();
                    }
                });
            }
        }.start();
    }

    /**
     * True only when the selection is non-empty, the visible list is non-empty, and every visible
     * item is either selected or locked. Example: visible A, B, C with A locked and B, C selected
     * gives true; if every visible item is locked the selection is empty, so the result is false.
     */
    private boolean isAllSelected() {
        List list = musicAdapter.visibleItems;
        if (!(selectedItems.isEmpty()) && !(list.isEmpty())) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                if (!(selectedItems.contains(item)) && !(lockedItems.contains(item))) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the select-all toggle in step with the rows and picks the singular title string when
     * exactly one item is chosen, the plural one otherwise.
     */
    private void updateTitle() {
        this.selectAllButton.setSelected(this.isAllSelected());
        int size = this.selectedItems.size();
        this.toolbar.setTitle(size == 1 ? this.getString(R.string.select_music, size) : this.getString(R.string.select_musics, size));
        ToolbarUtils.wrapToolbarTitle(this.toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle bundle) {
        if (this.getIntent() != null) {
            this.mediaSet = this.getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        return this.mediaSet == null || super.interceptBeforeSetContentView(bundle);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.add_songs);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMusicSelect.this.onBackPressed();
            }
        });
        this.toolbar.inflateMenu(R.menu.menu_activity_music_select);
        MenuItem item = this.toolbar.getMenu().findItem(R.id.menu_save);
        Drawable icon = ActivityMusicSelect.this.getResources().getDrawable(R.drawable.vector_save);
        // The save icon is tinted with the theme accent color through a lighting filter.
        icon.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getAccentColor(), 1));
        item.setIcon(icon);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Set id -14 goes to the dialog path, all other sets are saved directly into the
                // database.
                if (itemId == R.id.menu_save) {
                    if (ActivityMusicSelect.this.mediaSet.getId() == -14) {
                        ActivityMusicSelect.this.showSelectedMusic();
                    } else {
                        ActivityMusicSelect.this.saveSelection();
                    }
                } else if (itemId == R.id.menu_sort) {
                    (new MediaSortMenu(ActivityMusicSelect.this, MediaSetUtil.createSongsSet(ActivityMusicSelect.this, 0), false)).show(ActivityMusicSelect.this.toolbar);
                }
                return true;
            }
        });
        this.recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.musicAdapter = new MusicSelectAdapter(this.getLayoutInflater());
        this.recyclerView.setAdapter(this.musicAdapter);
        this.emptyView = new EmptyStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.selectAllButton = view.findViewById(R.id.main_info_selectall);
        this.selectAllButton.setOnClickListener(this);
        // Brings back the selection put into BundleStore by onSaveInstanceState under the same
        // key. The adapter and lockedItems are refilled by startLoad below.
        if (savedInstanceState != null) {
            this.selectedItems.clear();
            this.selectedItems.addAll((Collection) BundleStore.get("KEY_SELECT_MUSIC", true));
        }
        this.clearButton = this.findViewById(R.id.search_edit_clear);
        this.clearButton.setOnClickListener(this);
        this.searchEdit = view.findViewById(R.id.search_edit_text);
        EditTextUtil.setMaxLength(this.searchEdit, 120);
        this.searchEdit.addTextChangedListener(this);
        this.sortSpinner = view.findViewById(R.id.main_info_spinner);
        this.sortSpinner.setEntriesResourceId(R.array.search_set_array);
        this.sortSpinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        this.indexHelper = new IndexBarHelper(this.recyclerView, indexBar);
        // Loading starts last because the adapter's filter, run when data arrives, uses emptyView
        // and indexHelper, which are set up above.
        this.startLoad();
    }

    @Override
    protected Object loadData(Object arg) {
        int sortType = this.sortSpinner.getSelection() == 0 ? -1 : -2;
        SelectResult selectResult = new SelectResult();
        selectResult.allItems = MediaDatabase.getItemsInSet(0, new MediaSet(sortType), true);
        selectResult.existingItems = MediaDatabase.getItemsInSet(0, this.mediaSet, false);
        return selectResult;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MenuItem item = this.toolbar.getMenu().findItem(R.id.menu_sort);
        if (item != null) item.setVisible(i == 0);
        this.startLoad();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword;
        if (TextUtils.isEmpty(s)) {
            keyword = "";
        } else {
            keyword = s.toString().toLowerCase();
        }

        this.musicAdapter.filter(keyword);
        this.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (!this.isDestroyed()) {
            SelectResult selectResult = (SelectResult) result;
            this.lockedItems.clear();
            this.lockedItems.addAll(selectResult.existingItems);
            this.musicAdapter.setSourceItems(selectResult.allItems);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int selectedColor;
            int normalColor;
            // When primary and accent colors are equal, the accent would not stand out, so
            // contrast and text colors are used for the toggle's normal and selected states
            // instead.
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                normalColor = theme.getContrastColor();
                selectedColor = theme.getTextColor();
            } else {
                normalColor = theme.getSecondaryTextColor();
                selectedColor = theme.getAccentColor();
            }

            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(normalColor, selectedColor));
            return true;
        }
        if ("editTextBackground".equals(tag)) {
            // Rounded 8dp background for the search box, with one fill color for light themes and
            // another for dark ones.
            ViewUtil.setBackground(view, ColorUtils.createRoundRect(DensityUtil.dpToPx(view.getContext(), 8.0F), theme.isLightTheme() ? 335544320 : 352321535));
            return true;
        }

        // Text views get the text color plus the secondary color for hints; image views are tinted
        // with the text color.
        if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                textView.setHintTextColor(theme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Reads the selection size on a background executor. It does nothing unless the set id is -14;
     * an empty selection shows a toast, otherwise a copy of the selection is passed to the lock
     * dialog on the UI thread.
     */
    public void showSelectedMusic() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int size = selectedItems.size();
                if (mediaSet.getId() == -14) {
                    if (size == 0) {
                        ToastUtil.show(ActivityMusicSelect.this, R.string.select_musics_empty);
                    } else {
                        ActivityMusicSelect.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showLockMediaDialog(ActivityMusicSelect.this, new ArrayList(selectedItems), 0);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Selecting adds every visible item and then drops locked ones, so locked items never
        // enter selectedItems. Deselecting clears the whole selection, including items that the
        // current search hides.
        if (id == R.id.main_info_selectall) {
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                selectedItems.addAll(musicAdapter.visibleItems);
                selectedItems.removeAll(lockedItems);
            } else {
                selectedItems.clear();
            }
            musicAdapter.notifyDataSetChanged();
            updateTitle();
        } else if (id == R.id.search_edit_clear) {
            searchEdit.setText("");
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event reports a change, which refreshes both the song list and the
        // locked items.
        if (event.isChanged()) startLoad();
    }

    /**
     * The selection goes to BundleStore instead of the Bundle. Only the key is kept, and it must
     * match the one read back in initView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleStore.put("KEY_SELECT_MUSIC", this.selectedItems);
    }

    @Override
    protected void onDestroy() {
        this.hideLoading();
        // indexHelper is null if initView never ran, so it is checked before release.
        if (this.indexHelper != null) {
            this.indexHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        this.emptyView.applyTheme(theme);
        this.musicAdapter.notifyDataSetChanged();
        ThemeManager.getInstance().applyTheme(this.recyclerView, ThemeConstants.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * One row: cover, title, artist, and the menu button used as the check mark. The holder keeps
     * the bound item so that a click can add it to or remove it from selectedItems.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem item;
        ImageView coverImage;
        ImageView menuButton;
        TextView titleText;
        TextView artistText;

        MusicItemHolder(View itemView) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.music_item_image);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleText = itemView.findViewById(R.id.music_item_title);
            this.artistText = itemView.findViewById(R.id.music_item_artist);
            this.itemView.setOnClickListener(this);
        }

        /**
         * Title and artist have the current keyword highlighted in the accent color. Locked rows
         * get a disabled row view and a check mark shown as selected at 0.2 alpha; other rows show
         * their real selection at full alpha.
         */
        public void bind(MediaItem item, int position) {
            Theme theme = ThemeManager.getInstance().getTheme();
            ImageLoader.loadCover(this.coverImage, item, CoverDrawables.getDefaultCover(-1));
            this.titleText.setText(ShareUtils.highlightMatchBounded(item.getTitle(), musicAdapter.keyword, theme.getAccentColor()));
            this.artistText.setText(ShareUtils.highlightMatchBounded(item.getArtist(), musicAdapter.keyword, theme.getAccentColor()));
            this.item = item;
            if (lockedItems.contains(item)) {
                this.itemView.setEnabled(false);
                this.menuButton.setSelected(true);
                this.menuButton.setAlpha(0.2F);
            } else {
                this.itemView.setEnabled(true);
                this.menuButton.setSelected(selectedItems.contains(item));
                this.menuButton.setAlpha(1.0F);
            }

            ThemeManager.getInstance().applyTheme(this.itemView, theme, null);
        }

        /**
         * Locked rows never get here from a tap, because their row view is disabled in bind.
         * Toggling updates the title, which also re-evaluates the select-all state.
         */
        @Override
        public void onClick(View v) {
            if (this.menuButton.isEnabled()) {
                this.menuButton.setSelected(!this.menuButton.isSelected());
                if (this.menuButton.isSelected()) {
                    selectedItems.add(this.item);
                } else {
                    selectedItems.remove(this.item);
                }

                updateTitle();
            }
        }
    }

    /**
     * Holds the full loaded list and the subset matching the keyword; rows are built only from the
     * subset.
     */
    private class MusicSelectAdapter extends RecyclerView.Adapter<MusicItemHolder> {
        /**
         * Final and changed in place, so isAllSelected and the select-all handler always see the
         * current filter result.
         */
        private final List<MediaItem> visibleItems;
        private LayoutInflater layoutInflater;
        private String keyword = "";
        private List<MediaItem> sourceItems;

        public MusicSelectAdapter(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
            this.visibleItems = new ArrayList();
        }

        @Override
        public MusicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicItemHolder(this.layoutInflater.inflate(R.layout.activity_music_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MusicItemHolder holder, int position) {
            holder.bind(this.visibleItems.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(this.visibleItems);
        }

        /**
         * Reapplies the current keyword, so a reload after a sort change or list event keeps the
         * search the user typed.
         */
        public void setSourceItems(List<MediaItem> sourceItems) {
            this.sourceItems = sourceItems;
            this.filter(this.keyword);
        }

        /**
         * An empty keyword matches every item whose title or artist is non-null, because
         * contains("") is true; items with both null are always left out. After rebuilding the
         * list it refreshes the rows, the title, the empty view and the index bar.
         */
        public void filter(String newKeyword) {
            this.keyword = newKeyword;
            this.visibleItems.clear();
            if (this.sourceItems != null) {
                for (MediaItem item : this.sourceItems) {
                    if ((item.getTitle() != null && item.getTitle().toLowerCase().contains(newKeyword)) || item.getArtist() != null && item.getArtist().toLowerCase().contains(newKeyword)) {
                        this.visibleItems.add(item);
                    }
                }
            }

            this.notifyDataSetChanged();
            ActivityMusicSelect.this.updateTitle();
            if (this.getItemCount() == 0) {
                ActivityMusicSelect.this.emptyView.showEmpty();
            } else {
                ActivityMusicSelect.this.emptyView.showList();
            }

            // Uses the same spinner mapping as loadData, so the index bar is grouped the same way
            // as the loaded order.
            MediaSet set = ActivityMusicSelect.this.sortSpinner.getSelection() == 0 ? new MediaSet(-1) : new MediaSet(-2);
            ActivityMusicSelect.this.indexHelper.updateIndex(set, this.visibleItems);
        }
    }

    /**
     * Carries both lists from loadData to onDataLoaded in a single result object.
     */
    private class SelectResult {
        List<MediaItem> allItems;
        List<MediaItem> existingItems;
    }
}
