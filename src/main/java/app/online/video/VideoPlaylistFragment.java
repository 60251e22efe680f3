/*
 * Shows the stored playlists in a drag-sortable list and works in one of two modes, chosen by
 * whether a list of video items was handed over through BundleStore. With no items, the
 * add-playlist header is shown, each row has a menu button, and tapping a row opens that
 * playlist's own screen. With items, the create-playlist row is shown instead, menus are hidden,
 * and tapping a row adds those items to that playlist and then closes the activity. Each reload
 * goes through reloadData, whether it comes from a list-change event, a configuration change or
 * the end of initViews. Drag moves reorder the adapter's list and write new sort values to the
 * database on a background executor.
 */
package app.online.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.prisario.music.activity.base.BaseFragment;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.lb.library.AndroidUtil;

import app.mediastore.MediaDatabase;

import app.dialog.MediaSetMenuDialog;
import app.dialog.NewPlaylistDialog;

import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;

import event.MusicListChangedEvent;

import executor.BackgroundExecutor;

import free.online.hd.video.player.R;

import image.CoverRequest;
import image.ImageLoader;

import app.ads.util.MediaSetUtil;

import app.player2.VideoPlaybackController;

import theme.Theme;
import theme.ThemeManager;

import app.util.BundleStore;
import app.media.ClickGuard;
import util.ListUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPlaylistFragment extends BaseFragment {
    private FrameLayout addPlaylistLayout;
    private LinearLayout createPlaylistLayout;
    private TextView addPlaylistText;

    private PlaylistAdapter adapter;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Items to add when the fragment is opened in pick mode, read once in initViews; null means it
     * is only browsing playlists, and every mode check below tests this field.
     */
    private List<MediaItem> items;

    /**
     * Toggles the two header rows by mode rather than by list size: with items the
     * create-new-playlist row is visible and the add-playlist header hidden, and the reverse when
     * items is null.
     */
    private void updateEmptyView() {
        createPlaylistLayout.setVisibility(items == null ? View.GONE : View.VISIBLE);
        addPlaylistLayout.setVisibility(items == null ? View.VISIBLE : View.GONE);
    }

    public static VideoPlaylistFragment newInstance() {
        return new VideoPlaylistFragment();
    }

    /**
     * Passes the drag state to a LocalVideoFragment parent so its swiping is off while a row is
     * held and back on when released; with any other parent nothing happens.
     */
    private void notifyParentState(boolean state) {
        if (getParentFragment() instanceof LocalVideoFragment) {
            ((LocalVideoFragment) getParentFragment()).setSwipeEnabled(state);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_video_playlist;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Handles the two custom theme tags and returns true so the base class skips them; every
        // other tag falls through to the base implementation.
        if ("background_border".equals(tag)) {
            view.setBackgroundResource(theme.isDay() ? R.drawable.create_border_drawable : R.drawable.create_border_drawable_night);
            return true;
        } else if ("dividerLineColor".equals(tag)) {
            view.setBackgroundColor(theme.isDay() ? 0xfff4f4f4 : 0x0df4f4f4);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected Object loadData(Object param) {
        // Loads the playlists, then for every entry except the first sets the cover path to the
        // path of the set's first item, so a set holding three videos gets the first video as its
        // cover; an empty set is left unchanged.
        List<MediaSet> mediaSets = MediaDatabase.getPlaylists(1, true, true);
        for (int i = 0; i < mediaSets.size(); i++) {
            if (i == 0) continue;
            MediaSet set = mediaSets.get(i);
            List<MediaItem> items = MediaDatabase.getItemsInSet(1, set, true);
            if (!items.isEmpty()) {
                set.setCoverPath(items.get(0).getPath());
            }
        }
        return mediaSets;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before the adapter and holders are built, because each view holder decides its menu
        // visibility from this field when it is created.
        items = (List<MediaItem>) BundleStore.get("key_video_items", true);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new PlaylistAdapter(inflater);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Fast scrolling is turned on only when the hosting activity is MainActivity.
        recyclerView.setFastScrollEnabled(activity instanceof MainActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // the first entry stays in place, every other one can be dragged
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragSortCallback(new DragSortCallback.PositionFilter() {
            @Override
            public boolean accept(int adapterPosition) {
                return adapterPosition > 0;
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        TextView textView = view.findViewById(R.id.tv_add_playlist);
        AppCompatImageView imageView = view.findViewById(R.id.iv_add_playlist);

        addPlaylistLayout = view.findViewById(R.id.layout_add_playlist);
        addPlaylistText = view.findViewById(R.id.tv_add_playlist);
        view.findViewById(R.id.iv_add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-playlist dialog opens from this button only when ClickGuard allows the
                // click.
                if (ClickGuard.isClickAllowed()) {
                    NewPlaylistDialog.newInstance(0, 1).show(activity.getSupportFragmentManager(), null);
                }
            }
        });


        createPlaylistLayout = view.findViewById(R.id.layout_create_new_playlist);
        createPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPlaylistDialog.newInstance(3, 1).show(activity.getSupportFragmentManager(), null);
            }
        });

        updateEmptyView();
        // Calls the event handler directly with a freshly created event, so the first load runs
        // through the same reloadData path as every later change.
        onMusicListChanged(MusicListChangedEvent.create(1, -1));
    }

    @Override
    protected void onDataLoaded(Object request, Object result) {
        @SuppressWarnings("unchecked")
        List<MediaSet> sets = (List<MediaSet>) result;
        if (adapter != null) {
            adapter.setData(sets);
            // The header shows the playlist label followed by the number of sets in brackets, the
            // fixed first entry included, so four sets give the label plus " (4)".
            String addPlaylistData = activity.getString(R.string.slidingmenu_playlist) + " (" + sets.size() + ")";
            this.addPlaylistText.setText(addPlaylistData);
        }
    }

    /**
     * Does the same work as a row click in pick mode and expects items to be set, since it
     * iterates over them for the set with id 3. The returned count picks the toast: 0 gives the
     * already-contains message, 1 the single-video message, and 5 the multiple-videos message
     * formatted with 5. The activity is then ended.
     */
    public void addSetToPlaylist(MediaSet set) {
        int count = MediaDatabase.addNewItemsToSet(set.getId(), items);
        // Only for the set with id 3 are the items' list ids updated in memory and the items
        // pushed to the playback controller; every set still gets the list-changed notification
        // below.
        if (set.getId() == 3) {
            for (MediaItem item : items) {
                item.setListId(set.getId());
            }
            VideoPlaybackController.getInstance().updateItems(items);
        }
        VideoPlaybackController.getInstance().notifyMusicListChanged();
        ToastUtil.show(activity, count != 0 ? getResources().getString(count > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, count) : getResources().getString(R.string.list_contains_video));
        AndroidUtil.end(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads after a configuration change so the rows are rebuilt from fresh data with the
        // new resources.
        reloadData();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        reloadData();
    }

    @Override
    public void onSkinChanged(Theme newTheme) {
        super.onSkinChanged(newTheme);
        // Rebinds every row, so onBindViewHolder reapplies the new theme to each item view.
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds one playlist row together with the MediaSet last bound to it. It is the click listener
     * for both the row and its menu button, and it receives drag start and end through
     * ItemTouchViewHolder.
     */
    private class PlaylistViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        ImageView thumbnail;
        ImageView menuButton;
        TextView titleText;
        TextView extraText;
        View divider;
        /**
         * Set by onBindViewHolder on every bind, so clicks always act on the set currently shown
         * in this row.
         */
        MediaSet mediaSet;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleText = itemView.findViewById(R.id.music_item_title);
            extraText = itemView.findViewById(R.id.music_item_extra);
            divider = itemView.findViewById(R.id.music_item_divider);
            menuButton.setOnClickListener(this);
            // Hidden in pick mode; visibility is fixed when the holder is created, since the mode
            // does not change after initViews.
            menuButton.setVisibility(items != null ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(this);
            // Applies the theme with this fragment as handler, so the row's custom tags reach the
            // applyTheme override above.
            ThemeManager.getInstance().applyTheme(itemView, VideoPlaylistFragment.this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            notifyParentState(true);
        }

        @Override
        public void onItemSelected() {
            // Dims the held row to 60% opacity and stops parent swiping; onItemClear undoes both
            // when the drag ends.
            itemView.setAlpha(0.6f);
            notifyParentState(false);
        }

        @Override
        public void onClick(View v) {
            // The menu button opens the set menu. In pick mode a row tap adds the items and closes
            // the activity; otherwise it opens the playlist screen for the bound set.
            if (v == menuButton) {
                new MediaSetMenuDialog(activity, mediaSet).show(v);
            } else if (items != null) {
                int count = MediaDatabase.addNewItemsToSet(mediaSet.getId(), items);
                if (mediaSet.getId() == 3) {
                    for (MediaItem item : items) {
                        item.setListId(mediaSet.getId());
                    }
                    VideoPlaybackController.getInstance().updateItems(items);
                }
                VideoPlaybackController.getInstance().notifyMusicListChanged();
                ToastUtil.show(activity, count != 0 ? getResources().getString(count > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, count) : getResources().getString(R.string.list_contains_video));
                AndroidUtil.end(activity);
            } else {
                VideoPlayListSeconderyActivity.start(activity, mediaSet);
            }
        }
    }

    /**
     * Backs the list with the MediaSet list passed to setData and reacts to drag moves reported
     * through ItemMoveListener.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> implements ItemMoveListener {
        private List<MediaSet> mediaSets;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMoved(int from, int to) {
            // A move is ignored when no data is loaded or when either index is past the end of the
            // list.
            if (mediaSets == null || from >= getItemCount() || to >= getItemCount()) {
                return;
            }
            Collections.swap(mediaSets, from, to);
            // The copy fixes the order as it stands after this move, so later swaps of mediaSets
            // on the main thread cannot reorder the list while moveMediaSets reads it.
            final List<MediaSet> copy = new ArrayList<>(mediaSets);
            // Each set's sort value becomes its position plus 3, so a list of four sets gets 3, 4,
            // 5 and 6 in display order; the values are written into the same MediaSet objects that
            // mediaSets holds.
            for (int i = 0; i < copy.size(); i++) {
                copy.get(i).setSort(i + 3);
            }

            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaDatabase.moveMediaSets(1, copy);
                }
            });
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(inflater.inflate(R.layout.main_fragment_video_playlist_drag_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            MediaSet set = mediaSets.get(position);
            // The set with id 3 always shows its fixed icon; every other set loads its cover, with
            // an id-based icon as placeholder.
            if (set.getId() == 3) {
                ImageLoader.loadImage(holder.thumbnail, MediaSetUtil.getVideoSetIcon(3));
            } else {
                ImageLoader.display(holder.thumbnail, new CoverRequest(set).setPlaceholder(MediaSetUtil.getVideoSetIcon(set.getId())));
            }

            holder.titleText.setText(set.getName());

            int count = set.getCount();
            String des = count + "  " + activity.getResources().getString(R.string.des_video_count);
            String desS = count + "  " + activity.getResources().getString(R.string.des_videos_count);
            // The singular text is used only when the count is exactly 1, so 0 gives "0  "
            // followed by the plural text.
            holder.extraText.setText(count == 1 ? des : desS);

            holder.mediaSet = set;

            // Resets opacity because a recycled holder may still be dimmed from a drag.
            holder.itemView.setAlpha(1f);
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(mediaSets);
        }

        @Override
        public int getItemViewType(int position) {
            // The first row gets its own view type, so RecyclerView keeps its holder in a separate
            // pool from the draggable rows.
            if (position < 1) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Keeps the given list itself rather than a copy, so onItemMoved reorders the caller's
         * list in place; every row is then redrawn.
         */
        public void setData(List<MediaSet> data) {
            mediaSets = data;
            notifyDataSetChanged();
        }
    }
}
