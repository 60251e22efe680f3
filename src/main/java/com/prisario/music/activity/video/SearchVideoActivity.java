/*
 * Shows a searchable list of videos. loadData fetches the items of a media set that is built
 * before the content view is set. onDataLoaded copies those items into allItems and reruns the
 * saved query. onQueryTextChange then fills filteredItems with the items whose titles contain the
 * lowercased keyword, and hands that list to the adapter. The adapter picks one of three holder
 * types from a single mode shared by every row, and updateLayoutManager sets that mode together
 * with the column count and the divider. Resuming the activity and both bus events call reload,
 * which first clears the recycler view's empty view.
 */
package com.prisario.music.activity.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.dialog.MediaItemMenuDialog;
import app.ui.adapter.DividerDecoration;
import event.MediaSelectedEvent;
import event.MusicListChangedEvent;
import bus.Subscribe;
import image.ImageLoader;
import image.ImageRequest;
import app.media.FormatUtils;
import app.media.PlaybackHelper;
import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.player2.VideoPlaybackController;
import theme.Theme;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtil;
import util.ListUtils;
import util.ScreenUtils;
import app.util.StringUtil;
import util.TimeFormatUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import equalizer.view.EmptyStateView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchVideoActivity extends BaseActivity implements com.prisario.mediaplayer.view.SearchView.QueryTextListener {

    /**
     * The rows currently shown. The list is refilled from allItems on every query change and
     * passed to the adapter by reference, so the adapter reads this same list.
     */
    private final ArrayList<MediaItem> filteredItems = new ArrayList<>();
    /**
     * Every item of mediaSet from the last load; each query filters this list and never changes
     * it.
     */
    private final ArrayList<MediaItem> allItems = new ArrayList<>();
    private MediaSet mediaSet;
    private EmptyStateView emptyHelper;
    private MusicRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private SearchView searchView;
    private DividerDecoration dividerDecoration;
    /**
     * The last query, lowercased, or an empty string once any query has run. It is reapplied after
     * each load and used by VideoViewHolder.bind to highlight matches; it is null until the first
     * load or keystroke.
     */
    private String searchKeyword;

    @Override
    protected Object loadData(Object data) {
        // Queries MediaDatabase for the items in mediaSet, which interceptBeforeSetContentView
        // creates before the content view exists.
        return MediaDatabase.getItemsInSet(1, mediaSet, true);
    }

    @Override
    protected void onDataLoaded(Object data, Object param) {
        // Returns early if initView has not yet built the adapter. onQueryTextChange also uses
        // emptyHelper without a check, so the views must exist before it can run.
        if (adapter == null) {
            return;
        }
        // The unchecked cast assumes the loaded data is a MediaItem list. Reapplying searchKeyword
        // keeps the filter across reloads; on the first load it is null, which onQueryTextChange
        // treats as empty and replaces with an empty string.
        List<MediaItem> result = (List<MediaItem>) param;
        allItems.clear();
        allItems.addAll(result);
        onQueryTextChange(searchKeyword);
        // The divider is removed before it is added so it is never attached twice. It is added
        // with visibility on and kept only while the mode is 2.
        recyclerView.removeItemDecoration(dividerDecoration);
        dividerDecoration.setVisible(true);
        recyclerView.addItemDecoration(dividerDecoration);
        if (adapter.getMode() != 2) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
    }

    /**
     * Mode 0 is a grid with 3 columns on a tablet or in landscape and 2 columns otherwise, and any
     * other mode uses a single column. For example, a phone in portrait in mode 0 gets 2 columns.
     * The adapter mode is set before the layout manager is replaced, so rows laid out by the new
     * manager get the matching view type.
     */
    public void updateLayoutManager(int mode, Configuration configuration) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager;
            if (mode == 0) {
                if (ScreenUtils.isTablet(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutManager = new GridLayoutManager(this, 3);
                } else {
                    layoutManager = new GridLayoutManager(this, 2);
                }
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            adapter.setMode(mode);
            // the divider is only shown in the full-name list mode
            if (adapter.getMode() != 2) {
                recyclerView.removeItemDecoration(dividerDecoration);
            } else {
                // Removing first keeps the decoration from being attached twice when the mode was
                // already 2.
                recyclerView.removeItemDecoration(dividerDecoration);
                recyclerView.addItemDecoration(dividerDecoration);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only hides the keyboard, since filtering already happens on every text change; it
        // returns false.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null or empty text shows every item and stores an empty keyword.
        if (TextUtils.isEmpty(newText)) {
            searchKeyword = "";
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            // The keyword is lowercased with the English locale and each title with the Chinese
            // locale, then matched as a substring anywhere in the title. For example, "Cat"
            // becomes "cat" and matches "My Cat Video".
            searchKeyword = newText.toLowerCase(Locale.ENGLISH);
            filteredItems.clear();
            for (MediaItem item : allItems) {
                if (item.getTitle().toLowerCase(Locale.CHINA).contains(searchKeyword)) {
                    filteredItems.add(item);
                }
            }
        }
        // Toggles on the filtered count, so an empty library and a query with no matches both show
        // the no-result message.
        if (ListUtils.size(this.filteredItems) > 0) {
            emptyHelper.showList();
        } else {
            emptyHelper.showEmpty();
        }
        // Passes filteredItems itself, so the next clear and refill change the adapter's backing
        // list as well.
        if (adapter != null) {
            adapter.setItems(filteredItems);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before closing the activity.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rereads the display style from settings and the configuration from resources, so
        // rotating the device switches mode 0 between 2 and 3 columns.
        updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent musicListChangedEvent) {
        // Reloads only when the event reports a change.
        if (musicListChangedEvent.isChanged()) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaSelectedEvent mediaSelectedEvent) {
        // Reloads on every selected-media event, unlike onMediaQueueChanged, which checks
        // isChanged first.
        reload();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchVideoActivity.this.onBackPressed();
            }
        });
        // The search field is created in code and added to the toolbar at full width, wrapping its
        // content height.
        this.searchView = new SearchView(this);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.getEditText().setHint(R.string.scan_keyword);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarLayout.getToolbar().addView(this.searchView, params);
        KeyboardUtil.hideKeyboard(this.searchView.getEditText(), this);
        this.recyclerView = findViewById(R.id.recyclerview);
        // A 1 dp divider in the light-theme color; onThemeChanged swaps the color when the theme
        // changes.
        this.dividerDecoration = new DividerDecoration(DensityUtil.dpToPx(this, 1.0f), 234157300);
        // Must exist before any query runs, because onQueryTextChange calls it without a null
        // check.
        this.emptyHelper = new EmptyStateView(this.recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        this.emptyHelper.setImageResId(R.drawable.vector_no_video);
        this.emptyHelper.setMessageText(getResources().getString(R.string.no_search_result_tips));
        this.adapter = new VideoListAdapter(LayoutInflater.from(this));
        // Starts the adapter on allItems, which is still empty here. updateLayoutManager then sets
        // the mode before the adapter is attached.
        this.adapter.setItems(this.allItems);
        updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list_search;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Created here so that mediaSet is set before loadData can use it.
        this.mediaSet = MediaSetUtil.createSongsSet(this, 1);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Sets the divider color for the theme and reattaches the divider only in mode 2. It then
        // rebinds every row, and each holder's bind calls applyTheme on its item view.
        if (this.adapter != null) {
            if (theme.isDarkTheme()) {
                recyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration.setColor(-723724);
            } else {
                recyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration.setColor(234157300);
            }
            this.recyclerView.addItemDecoration(this.dividerDecoration);
            if (adapter.getMode() != 2) {
                recyclerView.removeItemDecoration(dividerDecoration);
            } else {
                recyclerView.removeItemDecoration(dividerDecoration);
                recyclerView.addItemDecoration(dividerDecoration);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void reload() {
        if (recyclerView != null) {
            recyclerView.setEmptyView(null);
        }
        super.reload();
    }

    /**
     * Grid tile for mode 0. It adds the file size, a thumbnail and resume progress to the shared
     * title, duration and recently-added flag.
     */
    private class GridViewHolder extends VideoViewHolder {
        ImageView frameView;
        LinearLayout percentLayout;
        ProgressBar progressBar;
        TextView percentText;
        TextView sizeView;

        public GridViewHolder(View view) {
            super(view);
            sizeView = view.findViewById(R.id.tv_video_size);
            frameView = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            this.item = mediaItem;
            this.sizeView.setText(mediaItem.getSize() > 0 ? FormatUtils.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));
            int videoTime = mediaItem.getDuration();
            int resumeTime = mediaItem.getResumePosition();
            if (videoTime > 0 && resumeTime > 0 && PlayerSettings.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.VISIBLE);
                // Multiplying before dividing keeps integer precision. For example, a resume
                // position of 30000 out of 120000 gives 30, while dividing first would give 0.
                // INVISIBLE rather than GONE keeps the tile's layout the same when there is no
                // progress.
                int progress = resumeTime * 100 / videoTime;
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            ImageLoader.display(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }
    }

    /**
     * Row for mode 1. It adds the file date as year-month-day, or the unknown text when the date
     * is not positive, and a size shown as the unknown text when it is not positive.
     */
    private class ListViewHolder extends VideoViewHolder {
        TextView dateView;
        ImageView frameView;
        LinearLayout percentLayout;
        ProgressBar progressBar;
        TextView percentText;
        TextView sizeView;

        public ListViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_video_date);
            sizeView = view.findViewById(R.id.tv_video_size);
            frameView = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            sizeView.setText(mediaItem.getSize() > 0 ? FormatUtils.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));
            long dataTime = mediaItem.getDate();
            dateView.setText(dataTime > 0 ? TimeFormatUtil.format(mediaItem.getDate(), "yyyy-MM-dd") : getString(R.string.text_unknown));
            int videoTime = mediaItem.getDuration();
            int resumeTime = mediaItem.getResumePosition();
            if (videoTime > 0 && resumeTime > 0 && PlayerSettings.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.VISIBLE);
                // The progress bar is only shown when duration and resume position are both
                // positive and the resume-status setting is on, so the division never sees a zero
                // duration.
                int progress = resumeTime * 100 / videoTime;
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            ImageLoader.display(this.frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }
    }

    /**
     * Holder for mode 2 and for any mode other than 0 or 1. It adds only the resume progress, with
     * no thumbnail, size or date.
     */
    private class ProgressViewHolder extends VideoViewHolder {
        LinearLayout percentLayout;
        ProgressBar progressBar;
        TextView percentText;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            int videoTime = item.getDuration();
            int resumeTime = item.getResumePosition();
            if (videoTime > 0 && resumeTime > 0 && PlayerSettings.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.VISIBLE);
                int progress = resumeTime * 100 / videoTime;
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // Unlike the other two holders, this one calls the shared bind last, after the
            // progress views are set.
            super.bind(item);
        }
    }

    /**
     * Adapter in which every row has the same view type, the current mode. A mode change therefore
     * only produces new holders when rows are rebuilt, as happens when updateLayoutManager sets a
     * new layout manager.
     */
    private class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<MediaItem> items;
        private int mode;

        public VideoListAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public int getMode() {
            return mode;
        }

        public void setItems(List<MediaItem> itemList) {
            // Keeps the given list itself rather than a copy, then redraws all rows.
            this.items = itemList;
            notifyDataSetChanged();
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public long getItemId(int index) {
            return this.items.size() == 0 ? index : super.getItemId(index);
        }

        @Override
        public int getItemViewType(int index) {
            // Every position reports the current mode, which onCreateViewHolder maps to a holder:
            // 0 is the grid, 1 is the list, and anything else is the full-name layout.
            return this.mode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            ((VideoViewHolder) viewHolder).bind(this.items.get(index));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            }
            if (viewType == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            }
            return new ProgressViewHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
        }
    }

    /**
     * Base holder that binds the title, duration and recently-added flag. It handles clicks on
     * both the whole row and its more button, using the item stored by the last bind.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem item;
        ImageView moreButton;
        TextView titleView;
        TextView durationView;
        TextView recentFlagView;

        public VideoViewHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            titleView = view.findViewById(R.id.tv_video_name);
            durationView = view.findViewById(R.id.tv_video_time);
            recentFlagView = view.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        void bind(MediaItem mediaItem) {
            item = mediaItem;
            if (TextUtils.isEmpty(mediaItem.getTitle())) {
                titleView.setText(getString(R.string.text_unknown));
            } else {
                // Highlights the part of the display name that matches searchKeyword, in the
                // theme's highlight color. The emptiness check uses getTitle, while the text shown
                // comes from getDisplayName.
                titleView.setText(ShareUtils.highlightMatch(VideoUtils.getDisplayName(mediaItem), searchKeyword, ThemeManager.getInstance().getTheme().getHighlightColor()));
            }
            if (mediaItem.getDuration() <= 0) {
                durationView.setText(getString(R.string.text_unknown));
            } else {
                durationView.setText(FormatUtils.formatShortTime(mediaItem.getDuration()));
            }
            recentFlagView.setVisibility(VideoUtils.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_more) {
                // The more button opens the item menu over the items in the item's folder, then
                // hides the keyboard if the search field exists.
                new MediaItemMenuDialog(SearchVideoActivity.this, new MediaSet(-15), VideoUtils.getFolderItems(item), item, false).show(view);
                if (searchView.getEditText() != null) {
                    KeyboardUtil.hideKeyboard(searchView.getEditText(), SearchVideoActivity.this);
                }
            } else {
                // A tap on the row sets the playback source tag from the item's display title,
                // then plays the item within its folder's items.
                VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(null, item));
                PlaybackHelper.playItem(SearchVideoActivity.this, VideoUtils.getFolderItems(item), item);
            }
        }
    }
}
