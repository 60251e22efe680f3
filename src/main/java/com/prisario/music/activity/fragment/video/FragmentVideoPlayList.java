/*
 * Shows the video playlists in a reorderable list and lets the user create a playlist or add
 * videos to one. loadDataInBackgroundThread queries the playlists and gives each one after the
 * first the path of its first item. onDataLoaded fills the adapter and the count label. Any
 * MediaChangeEvent, as well as any configuration change, reloads the whole list. The
 * "key_video_items" argument picks which header row is visible: create-new when videos were passed
 * in, add-playlist otherwise.
 */
package com.prisario.music.activity.fragment.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import playlist.PlaylistAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.Theme;

import media.MediaChangeEvent;

import java.util.List;

import touch.TouchCallbackWrapper;

import query.MediaSetQuery;

import drag.DragSwipeCallback;

import videolist.PlaylistClickListener;

import observer.Subscribe;

import utils.ArgumentHelper;

/**
 * Set in bindView from the "key_video_items" argument. When it is null, the fragment is in browse
 * mode rather than add-to-playlist mode.
 */
public class FragmentVideoPlayList extends BaseFragment {
    public PlaylistAdapter adapter;
    public List videoItems;
    public TextView playlistCountText;
    public FrameLayout addPlaylistLayout;
    public LinearLayout createPlaylistLayout;
    public MusicRecyclerView recyclerView;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_fragment_video_playlist;
    }

    @Override
    public final Object loadDataInBackgroundThread(Object obj) {
        // Index 0 is never given a path. For every later playlist, the path of its first item
        // becomes the playlist's path, and an empty playlist keeps whatever path it already had.
        List playlists = MediaSetQuery.queryPlaylists(1, true, true);
        for (int index = 0; index < playlists.size(); index++) {
            if (index != 0) {
                MediaSet mediaSet = (MediaSet) playlists.get(index);
                List items = MediaSetQuery.queryMediaItems(1, mediaSet, true);
                if (!items.isEmpty()) {
                    mediaSet.path = ((MediaItem) items.get(0)).path;
                }
            }
        }
        return playlists;
    }

    @Override
    public final void bindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.videoItems = (List) ArgumentHelper.getArgument("key_video_items", true);
        setHasOptionsMenu(true);
        MusicRecyclerView musicRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView = musicRecyclerView;
        // The adapter receives mode 3 and a vertical layout manager. Drag and swipe are attached
        // through DragSwipeCallback(4), wrapped in TouchCallbackWrapper.
        this.adapter = new PlaylistAdapter(this, layoutInflater, 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), 1, false);
        musicRecyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setFastScrollEnabled(true);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        new ItemTouchHelper(new TouchCallbackWrapper(new DragSwipeCallback(4))).attachToRecyclerView(this.recyclerView);
        TextView textView = (TextView) view.findViewById(R.id.tv_add_playlist);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.iv_add_playlist);
        this.addPlaylistLayout = (FrameLayout) view.findViewById(R.id.layout_add_playlist);
        // This is the same view as tv_add_playlist found two lines up. onDataLoaded writes the
        // playlist count into it.
        this.playlistCountText = (TextView) view.findViewById(R.id.tv_add_playlist);
        view.findViewById(R.id.iv_add_playlist).setOnClickListener(new PlaylistClickListener(this, 0));
        this.createPlaylistLayout = (LinearLayout) view.findViewById(R.id.layout_create_new_playlist);
        this.createPlaylistLayout.setOnClickListener(new PlaylistClickListener(this, 1));
        // The two header rows are mutually exclusive. Passing video items shows the create-new row
        // (0 is VISIBLE) and hides the add row (8 is GONE); without items the reverse applies.
        this.createPlaylistLayout.setVisibility(this.videoItems == null ? 8 : 0);
        this.addPlaylistLayout.setVisibility(this.videoItems != null ? 8 : 0);
        // Starts the first load through the event handler, which reloads unconditionally.
        onMusicListChanged(MediaChangeEvent.of(1, -1));
    }

    @Override
    public final void onDataLoaded(Object obj, Object obj2) {
        List list = (List) obj2;
        PlaylistAdapter playlistAdapter = this.adapter;
        if (playlistAdapter != null) {
            playlistAdapter.items = list;
            playlistAdapter.notifyDataSetChanged();
            this.playlistCountText.setText(((BaseActivity) this.activity).getString(R.string.slidingmenu_playlist) + " (" + list.size() + ")");
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        if ("background_border".equals(obj)) {
            view.setBackgroundResource(theme.isDark() ? R.drawable.create_border_drawable : R.drawable.create_border_drawable_night);
            return true;
        }
        if ("dividerLineColor".equals(obj)) {
            view.setBackgroundColor(theme.isDark() ? -723724 : 234157300);
            return true;
        }
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reloads the playlists on every configuration change, such as a rotation.
        runBackgroundTask(null);
    }

    @Subscribe
    public void onMusicListChanged(MediaChangeEvent mediaChangeEvent) {
        runBackgroundTask(null);
    }
}
