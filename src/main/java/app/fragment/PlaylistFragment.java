/*
 * Lists playlists: four built-in sets (favorites, recently added, recently played and most played)
 * followed by the user's playlists. loadData refreshes the built-in sets from the media database
 * and returns the combined list, which onDataLoaded hands to the adapter before it restores the
 * saved scroll position. Drag sorting is filtered to rows after the first four, and each move
 * writes new sort numbers on a background executor. Opening a set saves the scroll position that
 * the next load restores. A music change refreshes the recently played and most played rows after
 * a short delay.
 */
package app.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaSetUtil;
import app.dialog.NewPlaylistDialog;
import app.media.MusicPreferences;
import util.MainThreadExecutor;
import app.mediastore.MediaDatabase;
import app.menu.MediaSetListMenu;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import theme.Theme;
import theme.ThemeManager;
import cover.CoverDrawables;
import adapter.BaseRecyclerAdapter;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import executor.BackgroundExecutor;
import app.util.BundleStore;
import image.ImageLoader;
import bus.Subscribe;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends BaseFragment {
    private LinearLayoutManager layoutManager;
    private MusicRecyclerView recyclerView;
    private PlaylistAdapter playlistAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Used as blank space under the last row: with an item height of 72 px, the last row gets
        // a 72 px bottom offset and every other row gets none.
        final int itemHeight = (int) getResources().getDimension(R.dimen.music_list_item_height);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = (parent.getChildAdapterPosition(view) == playlistAdapter.getItemCount() - 1) ? itemHeight : 0;
            }
        });
        playlistAdapter = new PlaylistAdapter(inflater);
        recyclerView.setAdapter(playlistAdapter);
        // The filter accepts positions 4 and up only, so the four built-in sets that loadData
        // places first stay out of drag sorting.
        new ItemTouchHelper(new DragSortCallback(new DragSortCallback.PositionFilter() {
            @Override
            public boolean accept(int pos) {
                return pos > 3;
            }
        })).attachToRecyclerView(recyclerView);
        // Starts loading; the list that loadData builds is what onDataLoaded casts and shows.
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        List<MediaSet> mediaSetList = (List<MediaSet>) data;
        if (playlistAdapter != null) {
            playlistAdapter.setPlaylists(mediaSetList);
        }
        // The scroll restore follows setPlaylists, so the stored row exists in the adapter when
        // the list scrolls to it.
        restoreScrollPosition();
    }

    @Override
    public void updateFloatingButton(CustomFloatingActionButton fabButton, RecyclerLocationView recyclerLocationView) {
        super.updateFloatingButton(fabButton, recyclerLocationView);
        if (fabButton != null) {
            // The add-playlist action is attached only while isShuffleButtonShown(1) is on;
            // otherwise the button is detached from the list.
            if (MusicPreferences.getSharedInstance().isShuffleButtonShown(1)) {
                fabButton.attach(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewPlaylistDialog.newInstance(0, 0).show(getParentFragmentManager(), null);
                    }
                });
                fabButton.setImageResource(R.drawable.ic_add);
            } else {
                fabButton.attach(null, null);
            }
        }
    }

    public List<MediaSet> getPlaylists() {
        // Returns null before the view and adapter are created, and stays null until the first
        // load has been applied.
        return playlistAdapter != null ? playlistAdapter.playlists : null;
    }

    @Override
    protected List<MediaSet> loadData(Object arg) {
        MediaSet favoriteMediaSet = MediaSetUtil.createFavoriteSet(activity, 0);
        // Each built-in set is created and then refreshed from the media database before it is
        // listed.
        MediaDatabase.refreshMediaSet(favoriteMediaSet);

        MediaSet recentAddMediaSet = MediaSetUtil.createRecentAddSet(activity, 0);
        MediaDatabase.refreshMediaSet(recentAddMediaSet);

        MediaSet recentPlayMediaSet = MediaSetUtil.createRecentPlaySet(activity, 0);
        MediaDatabase.refreshMediaSet(recentPlayMediaSet);

        MediaSet mostPlayMediaSet = MediaSetUtil.createMostPlaySet(activity);
        MediaDatabase.refreshMediaSet(mostPlayMediaSet);

        List<MediaSet> playlists = MediaDatabase.getPlaylists(0, false, true);
        // The capacity covers the user playlists plus the four built-in sets. The order in which
        // the built-in sets are added fixes rows 0 to 3, which onMusicChanged and the drag filter
        // rely on.
        List<MediaSet> list = new ArrayList(playlists.size() + 4);
        list.add(favoriteMediaSet);
        list.add(recentAddMediaSet);
        list.add(recentPlayMediaSet);
        list.add(mostPlayMediaSet);
        list.addAll(playlists);
        return list;
    }

    protected void restoreScrollPosition() {
        Object lastPosition = BundleStore.get("FragmentPlaylist_lastPosition", true);
        Object lastOffset = BundleStore.get("FragmentPlaylist_lastOffset", true);
        // Both values must have been stored; on a load before any saveScrollPosition call, nothing
        // is scrolled.
        if (lastPosition != null && lastOffset != null) {
            layoutManager.scrollToPositionWithOffset((Integer) lastPosition, (Integer) lastOffset);
        }
    }

    private void saveScrollPosition() {
        // The first attached child is the top visible row, and its top is negative when it is
        // partly scrolled off. For example, row 5 with top -30 is restored as row 5 shifted up by
        // 30 px.
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            int lastOffset = view.getTop();
            int lastPosition = layoutManager.getPosition(view);
            // A list resting exactly at the top (row 0, offset 0) is stored too, so it replaces any
            // earlier stored position.
            BundleStore.put("FragmentPlaylist_lastOffset", lastOffset);
            BundleStore.put("FragmentPlaylist_lastPosition", lastPosition);
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The refresh runs on the main thread 500 ms after the change. It rereads rows 2 and 3,
        // the recently played and most played sets, and redraws only those two rows.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playlistAdapter.getItemCount() > 3) {
                    MediaDatabase.refreshMediaSet(playlistAdapter.playlists.get(2));
                    MediaDatabase.refreshMediaSet(playlistAdapter.playlists.get(3));
                    playlistAdapter.notifyItemChanged(2);
                    playlistAdapter.notifyItemChanged(3);
                }
            }
        }, 500L);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Only list changes of type -16 reload the playlists; other types are ignored here.
        if (event.isValid() && event.matchesType(-16)) {
            reloadData();
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        if (playlistAdapter != null) {
            // A full rebind lets every row reapply the theme in onBindItemHolder.
            playlistAdapter.notifyDataSetChanged();
        }
    }

    private class PlaylistAdapter extends BaseRecyclerAdapter implements ItemMoveListener {
        private List<MediaSet> playlists;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMoved(int fromPos, int toPos) {
            // Moves are ignored before data is loaded or when either position is past the end.
            if (playlists != null && fromPos < getItemCount() && toPos < getItemCount()) {
                // After the swap every set is renumbered with its list position plus one. For
                // example, swapping rows 4 and 5 of six gives sorts 1 to 6, with those two sets
                // exchanged.
                Collections.swap(playlists, fromPos, toPos);
                // The copy fixes the order the background write sees, even if later moves swap
                // playlists again before it runs.
                final List<MediaSet> copyList = new ArrayList(playlists);
                for (int i = 0; i < copyList.size(); i++) {
                    copyList.get(i).setSort(i + 1);
                }
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.moveMediaSets(0, copyList);
                    }
                });
            }
        }

        @Override
        public int getDataCount() {
            return playlists != null ? playlists.size() : 0;
        }

        @Override
        public void onBindItemHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((PlaylistItemHolder) holder).bind(playlists.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The first four rows, the built-in sets, get view type 3; all other rows use the base
            // type.
            if (position < 4) {
                return 3;
            }
            return super.getItemViewType(position);
        }

        @Override
        public PlaylistItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new PlaylistItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        public void setPlaylists(List<MediaSet> mediaSetList) {
            playlists = mediaSetList;
            notifyDataSetChanged();
        }
    }

    private class PlaylistItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        ImageView imageView;
        ImageView menuButton;
        TextView titleView;
        TextView extraView;
        MediaSet boundSet;

        PlaylistItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.music_item_image);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            extraView = view.findViewById(R.id.music_item_extra);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0F);
        }

        @Override
        public void onItemSelected() {
            // Dims the row to 60% while it is being dragged; onItemClear restores full opacity.
            itemView.setAlpha(0.6F);
        }

        public void bind(MediaSet mediaSet) {
            boundSet = mediaSet;
            // Sets with an id above 1 load their cover, with the default cover as fallback; sets
            // with ids up to 1 show only the default cover.
            if (mediaSet.getId() > 1) {
                ImageLoader.loadCover(imageView, mediaSet, CoverDrawables.getDefaultCover(mediaSet.getId()));
            } else {
                ImageLoader.loadImage(imageView, CoverDrawables.getDefaultCover(mediaSet.getId()));
            }
            titleView.setText(mediaSet.getName());
            extraView.setText(MediaSetUtil.songSummary(mediaSet.getMusicCount()));
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                new MediaSetListMenu(activity, boundSet).show(v);
            } else {
                // The position is saved before leaving, so the next load, through onDataLoaded,
                // returns to this row.
                saveScrollPosition();
                ActivityAlbumMusic.start(activity, boundSet);
            }
        }
    }
}
