/*
 * Lists one kind of song set, chosen by the setId argument, as a list or a two-column grid.
 * onViewCreated applies the stored view mode and calls reloadData. loadData fetches the sets, and
 * onDataLoaded puts them in the adapter, adds the hidden-folders entry on the folders page and
 * switches between the empty state and the list. Music-list and flag-config events reload the data
 * the same way. Each row's click goes through SetHolder, which opens the hidden folders, the set's
 * menu or the set's songs.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicPreferences;
import app.model.FlagConfig;
import app.mediastore.MediaDatabase;
import app.menu.MediaSetListMenu;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.base.BaseFragment;

import equalizer.view.EmptyStateView;

import event.MusicListChangedEvent;

import free.online.hd.video.player.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

/**
 * A library page listing the albums (-5), artists (-4), genres (-8) or folders (-6) of the songs,
 * as a list or a grid (the view mode stored for the page). Tapping a set opens its songs; its
 * menu button opens the set's menu. The folders page also lists the hidden folders' entry.
 */
public class AlbumListFragment extends BaseFragment {
    private static final String KEY_SET_ID = "setId";
    private int setId;
    private RecyclerView recyclerView;
    private EmptyStateView emptyView;
    private final SetAdapter adapter = new SetAdapter();

    public static AlbumListFragment newInstance(int setId) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SET_ID, setId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Falls back to the albums page (-5) when no arguments or no setId were given.
        setId = getArguments() != null ? getArguments().getInt(KEY_SET_ID, -5) : -5;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setImageResId(R.drawable.vector_no_music);
        // The view mode is stored per page, so albums and folders, for example, can each keep
        // their own list or grid choice.
        setSortMethod(MusicPreferences.getSharedInstance().getViewAs(setId));
        reloadData();
    }

    /** Shows the sets as a list (0) or a grid (1). */
    public void setSortMethod(int viewAs) {
        // Before onViewCreated there is no RecyclerView. The stored mode is applied there in any
        // case, so an early call can be skipped.
        if (recyclerView == null) {
            return;
        }
        adapter.grid = viewAs == 1;
        // Replacing the layout manager and calling notifyDataSetChanged also changes every item's
        // view type, so RecyclerView inflates rows in the other layout.
        recyclerView.setLayoutManager(adapter.grid ? new GridLayoutManager(activity, 2)
                : new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Object loadData(Object param) {
        // onDataLoaded casts this result to List<MediaSet> and appends to it.
        return MediaDatabase.getMediaSets(0, setId, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object param, Object data) {
        // The loaded list becomes the adapter's own list, so the entry added below is shown and
        // counted like the others.
        adapter.sets = (List<MediaSet>) data;
        // The folders page ends with an entry for the hidden folders (-17), which opens their list,
        // unless the "show hidden folders" setting is off.
        if (setId == -6 && MusicPreferences.getSharedInstance().getBoolean("show_hidden_folders", true)) {
            adapter.sets.add(new MediaSet(-17, getString(R.string.hidden_folders)));
        }
        // This check comes after the hidden-folders entry is added, so the folders page shows the
        // empty state only when that setting is off.
        if (adapter.sets.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showList();
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        reloadData();
    }

    /** The settings changed the folder entries (AudioController.postFlagConfig). */
    @Subscribe
    public void onFlagConfigChanged(FlagConfig config) {
        reloadData();
    }

    private class SetAdapter extends RecyclerView.Adapter<SetHolder> {
        List<MediaSet> sets = new ArrayList<>();
        boolean grid;

        @Override
        public int getItemViewType(int position) {
            // All rows share one type taken from the grid flag. Switching the mode changes the
            // type, so RecyclerView does not reuse holders inflated with the other layout.
            return grid ? 1 : 0;
        }

        @Override
        public SetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 (grid) uses the set header card, and type 0 uses the playlist row.
            int layout = viewType == 1 ? R.layout.layout_media_set_header_item : R.layout.fragment_playlist_item;
            return new SetHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(SetHolder holder, int position) {
            holder.bind(sets.get(position));
            // The theme is applied on every bind, so recycled rows also take the current theme's
            // colours.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return sets.size();
        }
    }

    private class SetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView extraView;
        final View menuView;
        MediaSet set;

        SetHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            menuView = itemView.findViewById(R.id.music_item_menu);
            itemView.setOnClickListener(this);
            // Not every row layout has a menu button. Without one, only a tap on the whole row is
            // handled.
            if (menuView != null) {
                menuView.setOnClickListener(this);
            }
        }

        void bind(MediaSet set) {
            this.set = set;
            titleView.setText(set.getName());
            // The song count is shown only when the layout has a view for it.
            if (extraView != null) {
                extraView.setText(String.valueOf(set.getCount()));
            }
            // default_album_large is passed along with the set for sets that have no image of
            // their own.
            ImageLoader.loadMediaSetImage(imageView, set, R.drawable.default_album_large);
        }

        @Override
        public void onClick(View v) {
            // The hidden-folders entry is checked first, so even a tap on its menu button opens
            // the hidden folders list rather than a set menu.
            if (set.getId() == -17) {
                ActivityHiddenFolders.start(activity);
            } else if (v == menuView) {
                // The set's menu is anchored to the tapped menu button.
                new MediaSetListMenu(activity, set).show(v);
            } else {
                ActivityAlbumMusic.start(activity, set);
            }
        }
    }
}
