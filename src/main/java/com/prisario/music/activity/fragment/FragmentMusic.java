/*
 * Loads the songs of one MediaSet and shows them in a MusicRecyclerView with an index bar, an
 * empty view and, depending on the set id, drag reordering, an artist album header or a song count
 * header. initViews reads the set from arguments, builds the views and headers, then starts
 * loading; processData returns a MusicData and onDataReceived pushes it into the adapter, headers
 * and empty view. The id decides many cases: -14 is private audio, -4 an artist with an album row,
 * -1 has a count header, positive ids allow dragging. Event bus messages reload the list or move
 * the playing mark, and onDestroyView releases ads and the shared location view.
 */
package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.HeaderCallback;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import header.ArtistHeader;

import app.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import result.BookmarkUpdateEvent;

import event.PrivateMusicEvent;

import sync.MediaStoreSync;

import decoration.GridSpacingDecoration;

import songs.SongCountHeader;

import sort.MediaSorter;

import task.DelayedTask;
import task.TargetRunnable;

import music.MusicAdapter;
import music.MusicData;

import ads.AdsController;

import player.EventBus;

import runnable.ViewPostTask;

import empty.EmptyViewController;

import eventbus.Subscribe;

import utils.ArgumentHelper;
import utils.SeekListenerFactory;
import utils.ViewUtils;

import adsdk.AdInspector;

import database.MessageBus;

import query.MusicQuery;

import privacy.PrivateMusicLoader;

import media.MediaLoader;

import index.IndexController;

import artist.ArtistAlbumAdapter;

import drag.DragCallback;

import action.IndexedAction;

import listener.FragmentClickListener;

import playerevent.MusicChangeEvent;
import playerevent.MusicListChangeEvent;

/**
 * Music list of a media set, with an artist or song count header where needed
 */
public class FragmentMusic extends BaseFragment implements View.OnClickListener {
    public MediaSet mediaSet;
    public MusicRecyclerView recyclerView;
    public MusicAdapter adapter;
    /**
     * Set when the playing track changes while paused; onResume then reads the current track
     * again.
     */
    public boolean reloadOnResume;
    public IndexController indexController;
    public ArtistHeader artistHeader;
    public SongCountHeader songCountHeader;
    public EmptyViewController emptyView;
    /**
     * Number of private items loaded, set only for set -14.
     */
    public int privateAudioCount;
    /**
     * Created with auto loading off; its headerCount is set to 1 once a header exists.
     */
    public AdsController adsController;
    /**
     * Shared view owned by the activity, so refreshLocationView must detach it from any other list
     * first.
     */
    public RecyclerLocationView locationView;

    /**
     * The set is stored under "set", which initViews reads back.
     */
    public static FragmentMusic newInstance(MediaSet mediaSet) {
        FragmentMusic fragment = new FragmentMusic();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_music;
    }

    @Override
    public final void runBackgroundTask(Object args) {
        // The loading state shows only while "key_show_audio_loading" is true; onDataReceived
        // clears it after a completed load, so later reloads skip it.
        if (Preferences.getInstance().getBoolean("key_show_audio_loading", true))
            emptyView.setLoading(true);
        super.runBackgroundTask(null);
    }

    @Override
    public final Object processData(Object args) {
        MusicData data = new MusicData();
        int setid = mediaSet.id;
        List musicItems;
        // 私密音频
        if (setid == -14) {
            // Private items are sorted with sorter (0, -14) and a PrivateMusicEvent is posted so
            // listeners learn of the new count.
            List musics = PrivateMusicLoader.loadMusics(true);
            musicItems = musics;
            privateAudioCount = musics.size();
            EventBus.getInstance().post(new PrivateMusicEvent());
            MediaSorter.getSorter(0, -14).sort(musicItems);
        } else {
            // true for negative ids other than -11 and -2; for example -1 gives true, while -2 and
            // any positive id give false.
            boolean append = setid != -11 && setid != -2 && setid < 0;
            musicItems = MediaLoader.queryMusics(0, mediaSet, append);
        }
        data.count = musicItems.size();
        data.musics = musicItems;

        // 艺人-数据
        if (mediaSet.id == -4) {
            String artistName = mediaSet.name;
            MessageBus database = MessageBus.getInstance();
            MusicQuery query = new MusicQuery(0, -5);
            query.filterName = artistName;
            query.mediaType = 0;
            query.sql = "select album, count(album) music_count, max(album_id), a.s_pic, max(date), max(year) from (select * from mediatbl where artist = ? and type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album";
            query.args = new String[]{artistName};
            BookmarkUpdateEvent response = database.query(query);
            MediaSorter comparator = MediaSorter.findSorter(0, -5);
            // Sorted with sorter (0, -5) when one exists, then reversed if that sorter is
            // descending.
            if (comparator != null && response.data != null) {
                List albumItems = (List) response.data;
                Collections.sort(albumItems, comparator);
                if (comparator.descending)
                    Collections.reverse(albumItems);
            }
            // A null result becomes an empty list, so the header adapter never receives null.
            data.albums = response.data == null ? new ArrayList<>() : (List) response.data;
        } else if (mediaSet.id > 1) {
            // Positive ids refresh the set's own info instead of loading albums.
            MediaLoader.refreshSetInfo(mediaSet);
        }

        return data;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        MediaSet mediaSet = bundle != null ? (MediaSet) bundle.getParcelable("set") : null;
        if (mediaSet == null) {
            // Without a set in the arguments, the value returned by c_2.p is used instead.
            mediaSet = com.bumptech.glide.c_2.p(activity, 0);
        }
        this.mediaSet = mediaSet;
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Fast scroll is enabled only for private audio.
        recyclerView.setFastScrollEnabled(mediaSet.id == -14);
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(this, inflater);
        // Stable ids only for negative set ids.
        adapter.setHasStableIds(mediaSet.id < 0);
        recyclerView.setAdapter(adapter);
        adsController = new AdsController(activity, false);
        adsController.autoLoad = false;

        emptyView = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.emptyIcon = R.drawable.vector_no_music;
        if (mediaSet.id == -14)
            emptyView.emptyText = ((BaseActivity) activity).getString(R.string.no_audio_file_tips_private);
        // Ids above 0, and -1, -3 and -14, make the empty view clickable (FragmentClickListener
        // code 5); only -1 and -3 also offer a rescan.
        if (mediaSet.id > 0 || mediaSet.id == -1 || mediaSet.id == -3 || mediaSet.id == -14) {
            if (mediaSet.id == -1 || mediaSet.id == -3) {
                emptyView.rescanEnabled = true;
                emptyView.rescanText = ((BaseActivity) activity).getString(R.string.rescan_library);
            }
            emptyView.clickEnabled = true;
            emptyView.clickListener = new FragmentClickListener(this, 5);
        }
        indexController = new IndexController(recyclerView, rootView.findViewById(R.id.recyclerview_index));
        locationView = ((BaseActivity) activity).findViewById(R.id.recyclerview_location);
        // Safe to call here because the adapter already exists and its playingPosition is read.
        refreshLocationView();
        // 初始化头
        if (mediaSet.id > 0) {
            // Positive ids get drag reordering through IndexedAction 19.
            new ItemTouchHelper(new DragCallback(new IndexedAction(19))).attachToRecyclerView(recyclerView);
        } else if (mediaSet.id == -4) {
            // The artist header holds a horizontal album row; headerCount 1 keeps index positions
            // shifted past this row.
            Activity context = (BaseActivity) activity;
            ArtistHeader header = new ArtistHeader();
            header.activity = context;
            LayoutInflater layoutInflater = context.getLayoutInflater();
            View headerView = layoutInflater.inflate(R.layout.layout_artist_header, null);
            header.headerView = headerView;
            RecyclerView albumRecyclerView = headerView.findViewById(R.id.recyclerview);
            albumRecyclerView.addItemDecoration(new GridSpacingDecoration(4));
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            header.layoutManager = manager;
            albumRecyclerView.setLayoutManager(manager);
            albumRecyclerView.setHasFixedSize(true);
            ArtistAlbumAdapter albumAdapter = new ArtistAlbumAdapter(header, layoutInflater, 0);
            header.adapter = albumAdapter;
            albumRecyclerView.setAdapter(albumAdapter);
            artistHeader = header;
            indexController.headerCount = 1;
        } else if (mediaSet.id == -1) {
            // The count header also shifts the index by one; its text and visibility are set in
            // onDataReceived.
            songCountHeader = new SongCountHeader((BaseActivity) activity, mediaSet);
            indexController.headerCount = 1;
            songCountHeader.callback = new HeaderCallback(this);
            ThemeManager.getInstance().applyTheme((View) songCountHeader.headerView, this);
        }
        // Runs last so the headers exist before any data arrives.
        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object args, Object data) {
        MusicData myData = (MusicData) data;
        adapter.items = myData.musics;
        // Reset to -1 before setPlayingMusic so a mark from the previous list is not kept.
        adapter.playingPosition = -1;
        adapter.notifyDataSetChanged();
        mediaSet.count = myData.count;
        adapter.setPlayingMusic(EventBus.getInstance().getCurrentMusic());

        indexController.setData(mediaSet, adapter.items);

        // 艺人头
        if (artistHeader != null) {
            ArtistAlbumAdapter albumAdapter = (ArtistAlbumAdapter) artistHeader.adapter;
            albumAdapter.albums = myData.albums;
            albumAdapter.notifyDataSetChanged();
            // 恢复上次的滚动位置
            Object position = ArgumentHelper.get("FragmentArtistMusic_lastPosition", true);
            Object offset = ArgumentHelper.get("FragmentArtistMusic_lastOffset", true);
            if (position != null && offset != null) {
                ((LinearLayoutManager) artistHeader.layoutManager).scrollToPositionWithOffset((int) position, (int) offset);
            }
            adsController.headerCount = 1;
        }
        // 全部音乐头
        if (songCountHeader != null) {
            int songCount = myData.count;
            View headerView = (View) songCountHeader.headerView;
            // 1 shows "1 " plus the singular string, 12 shows "12 " plus the plural string, and 0
            // hides the header.
            if (songCount > 0) {
                headerView.setVisibility(View.VISIBLE);
                Context context = (BaseActivity) songCountHeader.activity;
                if (songCount == 1) {
                    ((TextView) songCountHeader.countView).setText(songCount + " " + context.getString(R.string.song));
                } else {
                    ((TextView) songCountHeader.countView).setText(songCount + " " + context.getString(R.string.songs));
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
            adsController.headerCount = 1;
        }

        // 空视图更新
        if (MediaStoreSync.getInstance().scanning.get() && ViewUtils.isEmpty(adapter.items))
            return;
        emptyView.setLoading(false);
        // Cleared after the first shown result, so later loads start without the spinner.
        Preferences.getInstance().putBoolean("key_show_audio_loading", false);
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hideEmpty();
        }
    }

    /**
     * Also lets the shared location view show again, undoing setAllowShown(false) in
     * FragmentLocalAudio.
     */
    @Override
    public final void resetFloatingButton(CustomFloatingActionButton actionButton, RecyclerLocationView recyclerView) {
        super.resetFloatingButton(null, recyclerView);
        if (locationView != null)
            locationView.setAllowShown(true);
    }

    /**
     * Moves the shared location view to this list: it detaches the previous list, attaches this
     * list's touch and scroll listeners or resets when there is none, then jumps to the playing
     * position, which is -1 until data arrives.
     */
    public final void refreshLocationView() {
        if (locationView != null) {
            RecyclerView attached = locationView.recyclerView;
            if (attached != null) {
                locationView.detach(attached);
            }
            locationView.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.setOnTouchListener(locationView.touchListener);
                locationView.recyclerView.addOnScrollListener(locationView.scrollListener);
            } else {
                locationView.reset();
            }
            locationView.setPosition(adapter.playingPosition);
        }
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("horizontalButton".equals(tag)) {
            // The alpha byte 0x0d (about 5 percent) tints black on light themes and white on dark
            // themes; returning true tells the theme code this tag was handled.
            int color = theme.isLight() ? 0x0d000000 : 0x0dffffff;
            view.setBackground(ViewUtils.createBackground(ViewUtils.dipToPx(view.getContext(), 50), color, theme.getThemeColor()));
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.main_float_button) {
            // Only the main floating button opens the selection screen for this set.
            ActivityMusicSelect.start(activity, mediaSet);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // 广告销毁
        for (NativeAdsContainer container : adsController.containers) {
            if (container.nativeAd != null) container.nativeAd.destroy();
            AdInspector.getInstance().pool.getGroup(container.adKey).getList(container.adKey).remove(container);
        }
        if (locationView != null)
            locationView.detach(recyclerView);
        DelayedTask hideTask = indexController.hideTask;
        ViewPostTask hideRunnable = (ViewPostTask) hideTask.runnable;
        // Pending copies are removed first, so only one hide runnable stays queued, firing after
        // 1000 ms.
        SeekListenerFactory.getInstance().removeCallbacks(hideRunnable);
        SeekListenerFactory.getInstance().postDelayed(hideRunnable, 1000L);
        if (locationView != null)
            locationView.detach(recyclerView);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangeEvent event) {
        // Reloads only when the list changed and the event names this set's id.
        if (event.isChanged() && event.contains(mediaSet.id))
            runBackgroundTask(null);
    }

    @Subscribe
    public void onMusicChanged(MusicChangeEvent musicEvent) {
        // Sets -2 and -11 post TargetRunnable code 8 after 500 ms on every track change.
        if (mediaSet.id == -2 || mediaSet.id == -11) {
            if (recyclerView != null)
                recyclerView.postDelayed(new TargetRunnable(this, 8), 500);
        }
        // While not resumed, the mark update waits for onResume.
        if (isResumed()) {
            adapter.setPlayingMusic(musicEvent.music);
        } else {
            reloadOnResume = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (reloadOnResume) {
            adapter.setPlayingMusic(EventBus.getInstance().getCurrentMusic());
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // adapter is null before initViews; the new colors apply on the full redraw.
        if (adapter != null) {
            adapter.textColor = theme.getTextColor();
            adapter.secondaryTextColor = theme.getSecondaryTextColor();
            adapter.notifyDataSetChanged();
        }
    }
}
