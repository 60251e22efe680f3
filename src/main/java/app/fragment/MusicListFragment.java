/*
 * Shows the songs of one MediaSet in a RecyclerView. The base fragment's reloadData drives
 * loadData, which builds a ListData, and onDataLoaded, which hands that list to the inner adapter.
 * The adapter maps adapter positions to song indexes through a NativeAdInserter, so header and ad
 * rows can sit among the songs, and it keeps the playing row in playingIndex. The set's id selects
 * many behaviours: stable ids and long-press editing for negative ids, saved drag reordering for
 * positive ids, a header for id -4, and hidden items with fast scroll for id -14. Bus events for
 * track and list changes trigger reloads or a playing-row update, which is deferred through
 * pendingRefresh while the fragment is not resumed.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MediaSetHeader;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import equalizer.view.EmptyStateView;

import app.ads.util.MediaSetUtil;
import app.ads.util.NativeAdInserter;
import app.audio.AudioController;
import com.prisario.music.activity.base.BaseFragment;
import bus.Subscribe;
import cover.CoverDrawables;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.hidemedia3.HideMediaUtils;
import image.ImageLoader;
import app.media.MusicPreferences;
import app.mediastore.MediaDatabase;
import app.menu.MediaItemMenu;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import theme.Theme;
import theme.ThemeManager;
import app.sort.ItemSortHelper;
import app.task.MusicOrderSaver;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicListFragment extends BaseFragment implements View.OnClickListener {
    private MusicListAdapter adapter;
    private MusicRecyclerView recyclerView;
    private MediaSetHeader adView;
    private IndexBarHelper indexHelper;
    /**
     * Set when a track change arrives while the fragment is not resumed. onResume then reads the
     * current item from AudioController again instead of using the event's item.
     */
    private boolean pendingRefresh;
    private NativeAdInserter adHelper;
    private RecyclerLocationView locationView;
    /**
     * Read from the "set" argument in onViewCreated. Its id is checked in many places, including
     * the adapter and the view holder constructor, so it must be assigned before any row is
     * created.
     */
    public MediaSet mediaSet;
    private EmptyStateView emptyView;
    /**
     * Filled only for set id -14, with the number of hidden items loaded. It stays 0 for every
     * other set.
     */
    private int musicCount;

    /**
     * Wraps the MediaSetHeader view for view type 1. onBindViewHolder only applies the theme to it
     * and binds nothing else.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Carries the result from loadData to onDataLoaded: the song list, its size and, for set id -4
     * only, the media sets shown in the header.
     */
    private class ListData {
        int count;
        List<MediaItem> songs;
        List<MediaSet> sets;
    }

    /**
     * Adapter positions include header and ad rows. Song lookups therefore go through
     * adHelper.getOriginalPosition, and playing positions through getAdjustedPosition. As an
     * ItemMoveListener it receives the drag moves from the ItemTouchHelper that onViewCreated
     * attaches for positive set ids.
     */
    private class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MediaItem> songs;
        /**
         * Adapter position of the playing row, or -1 when none. setData resets it to -1, and it
         * stays there until updatePlaying runs again.
         */
        private int playingIndex = -1;
        /**
         * Set from the theme in onSkinChanged. titleColor marks the playing row's title, and
         * subtitleColor is the title colour of every other row.
         */
        public int titleColor;
        public int artistColor;
        public int subtitleColor;
        /**
         * Stores the list order after each drag move, keyed by the set id.
         */
        private MusicOrderSaver sortHelper;

        MusicListAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.sortHelper = new MusicOrderSaver();
        }

        // 1: media set header, 5000: native ad, 2: song
        @Override
        public int getItemViewType(int position) {
            // A header position shows the header only when adView exists, which is only for set id
            // -4. Otherwise that position falls back to a song row.
            if (MusicListFragment.this.adHelper.isHeaderPosition(position)) {
                return MusicListFragment.this.adView != null ? 1 : 2;
            } else {
                if (MusicListFragment.this.adHelper.isAdPosition(position)) {
                    return 5000;
                }
                return 2;
            }
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are switched on only for negative set ids (see onViewCreated), and then
            // the id is simply the position. For other sets stable ids are off and the default id
            // is returned.
            return MusicListFragment.this.mediaSet.getId() < 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // Turns the song count into a row count that also covers any header and ad rows.
            return MusicListFragment.this.adHelper.getRawPosition(getListSize());
        }

        public int getListSize() {
            return this.songs != null ? this.songs.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new EmptyViewHolder(MusicListFragment.this.adView.getView());
            }
            if (viewType == 5000) {
                return new NativeAdInserter.NativeAdViewHolder(MusicListFragment.this.adHelper.createAdContainer(R.layout.layout_music_native_banner_item));
            }
            return new MusicViewHolder(this.inflater.inflate(R.layout.fragment_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied before the type checks, so header, ad and song rows all pick up
            // the current skin.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            boolean isPlaying = true;
            if (holder.getItemViewType() == 1) {
                return;
            }
            if (holder.getItemViewType() == 5000) {
                ((NativeAdInserter.NativeAdViewHolder) holder).bindAdData(ThemeManager.getInstance().getCurrentTheme());
                return;
            }
            // Maps the adapter position back to an index in songs, skipping header and ad rows.
            MediaItem item = this.songs.get(MusicListFragment.this.adHelper.getOriginalPosition(position));
            MusicViewHolder firstHolder = (MusicViewHolder) holder;
            // position and playingIndex are both adapter positions, so they can be compared
            // directly.
            if (position != this.playingIndex) {
                isPlaying = false;
            }
            firstHolder.bind(item, isPlaying);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Both positions must fall inside the row count. A move with either one out of range,
            // or one that arrives before any data is set, is ignored.
            if (this.songs != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                // The highlight follows the playing song when it is dragged, or when another row
                // is swapped into its place. Example: playing at 2, a move from 2 to 3 gives 3,
                // and a move from 3 to 2 also gives 3.
                if (this.playingIndex == fromPosition) {
                    this.playingIndex = toPosition;
                } else if (this.playingIndex == toPosition) {
                    this.playingIndex = fromPosition;
                }
                Collections.swap(this.songs, fromPosition, toPosition);
                // The saver is handed a copy, so later swaps leave the list it was given
                // unchanged.
                this.sortHelper.save(new ArrayList(this.songs), MusicListFragment.this.mediaSet.getId());
            }
        }

        /**
         * Keeps the caller's list without copying it and clears the playing row. onDataLoaded
         * calls updatePlaying right afterwards to restore the highlight.
         */
        public void setData(List<MediaItem> list) {
            this.songs = list;
            this.playingIndex = -1;
            notifyDataSetChanged();
        }

        /**
         * Rebinds only the old and the new playing rows, each one checked against the row count
         * first. The boolean payload tells each row whether it is now the playing one. Example:
         * moving from 4 to 7 notifies row 4 with false and row 7 with true.
         */
        void setPlayingPosition(int playingPosition) {
            if (this.playingIndex != playingPosition) {
                int p = this.playingIndex;
                this.playingIndex = playingPosition;
                if (p >= 0 && p < getItemCount()) {
                    notifyItemChanged(p, false);
                }
                if (this.playingIndex >= 0 && this.playingIndex < getItemCount()) {
                    notifyItemChanged(this.playingIndex, true);
                }
            }
        }

        /**
         * Finds the item in songs using equals, turns the song index into an adapter position, and
         * highlights that row.
         */
        void updatePlaying(MediaItem item) {
            int index = -1;
            // A missing or empty list leaves index at -1.
            if (!(this.songs == null || this.songs.isEmpty())) {
                index = this.songs.indexOf(item);
            }
            index = MusicListFragment.this.adHelper.getAdjustedPosition(index);
            setPlayingPosition(index);
            // The location view belongs to the activity, so it is moved only while it is attached
            // to this fragment's list.
            if (MusicListFragment.this.locationView != null && MusicListFragment.this.recyclerView.equals(MusicListFragment.this.locationView.getRecyclerView())) {
                MusicListFragment.this.locationView.setPosition(index);
            }
        }
    }

    /**
     * Row for one song. A tap plays from this song, the menu button opens the item menu, a long
     * press opens the editor for negative set ids, and a drag dims the row.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {
        ImageView itemImage;
        TextView titleText;
        TextView artistText;
        TextView durationText;
        MediaItem item;
        ImageView menuButton;
        PlayStateView playStateView;

        MusicViewHolder(View itemView) {
            super(itemView);
            this.itemImage = itemView.findViewById(R.id.music_item_image);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleText = itemView.findViewById(R.id.music_item_title);
            this.artistText = itemView.findViewById(R.id.music_item_artist);
            this.durationText = itemView.findViewById(R.id.music_item_duration);
            this.playStateView = itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            // Long-press editing is wired only for negative set ids.
            if (MusicListFragment.this.mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
            this.menuButton.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            // Dimmed while being dragged. onItemClear restores full opacity.
            this.itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1.0f);
        }

        /**
         * The second argument is the playing flag, which is passed on to updatePlayState.
         */
        public void bind(MediaItem item, boolean song) {
            this.item = item;
            ImageLoader.loadCover(this.itemImage, item, CoverDrawables.getDefaultCover(-1));
            this.titleText.setText(item.getTitle());
            String h;
            // For set id -4 the second text line shows the album instead of the artist.
            if (MusicListFragment.this.mediaSet.getId() == -4) {
                h = item.getAlbum();
            } else {
                h = item.getArtist();
            }
            this.artistText.setText(h);
            this.durationText.setText(TimeFormatUtil.formatDuration(item.getDuration()));
            updatePlayState(song);
        }

        /**
         * A playing row uses the accent title color and swaps the duration for
         * PlayStateView.
         */
        public void updatePlayState(boolean song) {
            if (song) {
                this.titleText.setTextColor(MusicListFragment.this.adapter.titleColor);
                this.artistText.setTextColor(MusicListFragment.this.adapter.artistColor);
                this.playStateView.setVisibility(View.VISIBLE);
                this.durationText.setVisibility(View.GONE);
                return;
            }
            this.titleText.setTextColor(MusicListFragment.this.adapter.subtitleColor);
            this.artistText.setTextColor(MusicListFragment.this.adapter.artistColor);
            this.playStateView.setVisibility(View.GONE);
            this.durationText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == this.menuButton) {
                new MediaItemMenu(MusicListFragment.this.activity, this.item, MusicListFragment.this.mediaSet, false).show(v);
                return;
            }
            // The player is handed a copy of the adapter's list, so later reorders or reloads do
            // not change the list that was passed.
            List<MediaItem> songs = new ArrayList(MusicListFragment.this.adapter.songs);
            // With the preference on, playFrom gets 1 as its last argument and the play screen
            // opens. Otherwise it gets 2 and the list stays on screen.
            if (MusicPreferences.getSharedInstance().openPlayPageOnClick()) {
                AudioController.getInstance().playFrom(MusicListFragment.this.mediaSet, songs, this.item, 1);
                AndroidUtil.start(MusicListFragment.this.activity, MusicPlayActivity.class);
                return;
            }
            AudioController.getInstance().playFrom(MusicListFragment.this.mediaSet, songs, this.item, 2);
        }

        @Override
        public boolean onLongClick(View v) {
            // For an empty set a toast is shown and false is returned, so the long press is not
            // consumed.
            if (MusicListFragment.this.mediaSet.getCount() == 0) {
                ToastUtil.show(MusicListFragment.this.activity, R.string.list_is_empty);
                return false;
            }
            ActivityEdit.start(MusicListFragment.this.activity, MusicListFragment.this.mediaSet, this.item);
            return true;
        }
    }

    /**
     * The set is passed as a Parcelable under the "set" key, which getMediaSetArgument reads back.
     */
    public static MusicListFragment newInstance(MediaSet mediaSet) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaSet getMediaSetArgument() {
        MediaSet set = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            set = arguments.getParcelable("set");
        }
        // When there are no arguments or no stored set, a songs set from MediaSetUtil is used
        // instead.
        return set == null ? MediaSetUtil.createSongsSet(this.activity, 0) : set;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The set must be read first, because the adapter flags and every branch below check its
        // id.
        this.mediaSet = getMediaSetArgument();
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.recyclerView.setFastScrollEnabled(this.mediaSet.getId() == -14);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new MusicListAdapter(inflater);
        // Must match getItemId, which returns the position only for negative ids.
        this.adapter.setHasStableIds(this.mediaSet.getId() < 0);
        this.recyclerView.setAdapter(this.adapter);
        // The inserter must exist even with ads off, because every adapter position is routed
        // through it.
        this.adHelper = new NativeAdInserter(this.activity, false);
        this.adHelper.setAdsEnabled(false);
        this.emptyView = new EmptyStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setImageResId(R.drawable.vector_no_music);
        // Positive ids and ids -1 and -3 get an action button on the empty screen. Ids -1 and -3
        // also show extra text and a rescan label.
        if (this.mediaSet.getId() > 0 || this.mediaSet.getId() == -1 || this.mediaSet.getId() == -3) {
            if (this.mediaSet.getId() == -1 || this.mediaSet.getId() == -3) {
                this.emptyView.setExtraTextVisible(true);
                this.emptyView.setButtonText(this.activity.getString(R.string.rescan_library));
            }
            this.emptyView.setButtonVisible(true);
            this.emptyView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids -1 and -3 open the scan screen, while positive ids open the song picker
                    // for this set.
                    if (MusicListFragment.this.mediaSet.getId() == -1 || MusicListFragment.this.mediaSet.getId() == -3) {
                        AndroidUtil.start(MusicListFragment.this.activity, ScanMusicActivity.class);
                    } else {
                        ActivityMusicSelect.start(MusicListFragment.this.activity, MusicListFragment.this.mediaSet);
                    }
                }
            });
        }
        this.indexHelper = new IndexBarHelper(this.recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // The location view lives in the activity layout and may be missing, which is why every
        // use of it checks for null.
        this.locationView = this.activity.findViewById(R.id.recyclerview_location);
        updateLocation();
        // The filter accepts every position, so any row can be dragged. The resulting moves reach
        // onItemMoved.
        if (this.mediaSet.getId() > 0) {
            new ItemTouchHelper(new DragSortCallback(new DragSortCallback.PositionFilter() {
                @Override
                public boolean accept(int pos) {
                    return true;
                }
            })).attachToRecyclerView(this.recyclerView);
        } else if (this.mediaSet.getId() == -4) {
            // For id -4 a header row is added, and the index bar is told that one row comes before
            // the songs.
            this.adView = new MediaSetHeader(this.activity);
            this.indexHelper.setHeaderCount(1);
        }
        reloadData();
    }

    @Override
    protected ListData loadData(Object tag) {
        List<MediaItem> list;
        ListData listData = new ListData();
        if (this.mediaSet.getId() == -14) {
            list = HideMediaUtils.getAllHidden(true);
            // The count is taken before sorting, which reorders the list but does not change its
            // size.
            this.musicCount = list.size();
            ItemSortHelper sortHelper = ItemSortHelper.obtain(0, -14);
            if (sortHelper != null) {
                sortHelper.sort(list);
            }
        } else {
            list = MediaDatabase.getItemsInSet(0, this.mediaSet, this.mediaSet.getId() != -11 && this.mediaSet.getId() != -2 && this.mediaSet.getId() < 0);
        }
        listData.count = list.size();
        listData.songs = list;
        // Id -4 also loads the sets for its header, and ids above 1 call refreshMediaSet on the
        // set itself.
        if (this.mediaSet.getId() == -4) {
            listData.sets = MediaDatabase.getMediaSetsByFolder(0, this.mediaSet.getName(), true);
        } else if (this.mediaSet.getId() > 1) {
            MediaDatabase.refreshMediaSet(this.mediaSet);
        }
        return listData;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        ListData listData = (ListData) data;
        this.adapter.setData(listData.songs);
        this.mediaSet.setCount(listData.count);
        this.indexHelper.setData(this.mediaSet, this.adapter.songs);
        if (this.adView != null) {
            this.adView.setData(listData.sets);
            // The header count is passed to the inserter only here, once the header has data.
            this.adHelper.setHeaderCount(1);
        }
        this.adapter.updatePlaying(AudioController.getInstance().getCurrentItem());
        // Chooses the empty screen or the list from the adapter's row count.
        if (this.adapter.getItemCount() == 0) {
            this.emptyView.showEmpty();
        } else {
            this.emptyView.showList();
        }
    }

    @Override
    public void updateFloatingButton(CustomFloatingActionButton floatingActionButton, RecyclerLocationView recyclerLocationView) {
        int index = 1;
        super.updateFloatingButton(floatingActionButton, recyclerLocationView);
        if (this.locationView != null) {
            this.locationView.setAllowShown(true);
        }
        if (floatingActionButton != null) {
            if (this.mediaSet.getId() == -5) {
                if (TextUtils.isEmpty(this.mediaSet.getPath())) {
                    index = -5;
                } else {
                    index = -4;
                }
            } else if (this.mediaSet.getId() == -4) {
                index = -4;
            } else if (this.mediaSet.getId() == -8) {
                index = -8;
            } else if (this.mediaSet.getId() == -6) {
                index = -6;
            } else if (!(this.mediaSet.getId() == -3 || this.mediaSet.getId() == -2 || this.mediaSet.getId() == -11 || this.mediaSet.getId() >= 1)) {
                index = -1;
            }
            // Id -14 always gets the button, with this fragment as click listener and an add icon,
            // and the preference is not consulted. A tap on it reaches onClick.
            if (this.mediaSet.getId() == -14) {
                floatingActionButton.attach(this.recyclerView, this);
                floatingActionButton.setImageResource(R.drawable.ic_add);
                return;
            }
            if (MusicPreferences.getSharedInstance().shouldShowFloatButton(index)) {
                floatingActionButton.attach(this.recyclerView, null);
            } else {
                floatingActionButton.attach(null, null);
            }
        }
    }

    /**
     * Attaches the activity's location view to this list and points it at the playing row.
     */
    public void updateLocation() {
        if (this.locationView != null) {
            this.locationView.attach(this.recyclerView);
            this.locationView.setPosition(this.adapter.playingIndex);
        }
    }

    public void hideLocation() {
        if (this.locationView != null) {
            this.locationView.detach(this.recyclerView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_float_button) {
            ActivityMusicSelect.start(this.activity, this.mediaSet);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ads, detaches the location view and releases the index bar once the view is
        // gone.
        this.adHelper.releaseAds();
        if (this.locationView != null) {
            this.locationView.detach(this.recyclerView);
        }
        this.indexHelper.release();
        hideLocation();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Ids -2 and -11 reload their whole list half a second after a track change. The reload is
        // posted on the RecyclerView, so it runs on the main thread.
        if (this.mediaSet.getId() == -2 || this.mediaSet.getId() == -11) {
            if (this.recyclerView != null) {
                this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MusicListFragment.this.reloadData();
                    }
                }, 500);
            }
        }
        // Only a resumed fragment redraws the playing row now; otherwise pendingRefresh is set so
        // that onResume does it.
        if (isResumed()) {
            this.adapter.updatePlaying(event.getItem());
        } else {
            this.pendingRefresh = true;
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event reports a list change that affects this set's id.
        if (event.isListChanged() && event.affects(this.mediaSet.getId())) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingRefresh) {
            this.adapter.updatePlaying(AudioController.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        // The adapter is null if the skin changes before the view has been created.
        if (this.adapter != null) {
            this.adapter.titleColor = theme.getAccentColor();
            this.adapter.subtitleColor = theme.getPrimaryTextColor();
            this.adapter.artistColor = theme.getSecondaryTextColor();
            // A full rebind is needed because every song row reads these colours in
            // updatePlayState.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hidden-item count from the last load, and 0 for any other set.
     */
    public int getMusicCount() {
        return this.musicCount;
    }
}
