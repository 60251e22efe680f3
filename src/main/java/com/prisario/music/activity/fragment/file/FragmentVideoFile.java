/*
 * Shows one storage root as a browsable folder tree of media files, with a list of the current
 * folder's entries and a horizontal breadcrumb from the root down to it. Navigation does not
 * change the list directly: it sets visibleDir under lock and calls reload, processData loads
 * whichever directory is visible at that moment, and onDataReceived installs the result only if
 * that directory is still the visible one. currentDir is the directory actually on screen, and it
 * keeps its own scroll position so that returning to it restores the list. Tapping a file plays it
 * or opens an item menu chosen by media kind and storage type.
 */
package com.prisario.music.activity.fragment.file;

import adapter.ShuffleAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.bottom.BaseVideoBottomRecyclerListMenu;
import com.prisario.music.dialog.bottom.BottomUsbDeviceVideoItemMenu;
import com.prisario.music.dialog.bottom.BottomVideoItemMenu;
import com.prisario.music.dialog.bottom.music.BottomMusicItemMenu;

import emptyview.EmptyViewHelper;

import filelist.FileListAdapter;
import filelist.FileLoader;

import filetree.DirectoryNode;
import filetree.FileNode;
import filetree.MediaFileNode;

import free.online.hd.video.player.R;

import helper.EditTextStyler;

import java.util.ArrayList;

import mediaevent.MediaQueueChangedEvent;
import mediaevent.MediaSelectEvent;

import observer.ChangeObserver;
import observer.ObserverRegistry;

import player.PlaybackManager;

import refresh.RefreshListener;

import subscriber.Subscribe;

import subtitleevent.SubtitlePositionEvent;

import task.ActionRunnable;

import theme.Theme;
import theme.ThemeManager;

import touch.OnFastTouchListener;

import util.ViewUtils;

/**
 * Registered with ObserverRegistry from the end of initViews until onDestroyView, and also
 * receives the refresh and fast-scroll touch callbacks of its own views.
 */
public class FragmentVideoFile extends BaseFragment implements RefreshListener, ChangeObserver, OnFastTouchListener {
    public MusicRecyclerView mediaRecyclerView;
    public RecyclerView directoryRecyclerView;
    public FileListAdapter fileAdapter;
    public ShuffleAdapter directoryAdapter;
    public CustomSwipeRefreshLayout refreshLayout;
    public EmptyViewHelper emptyViewHelper;
    /**
     * Directory whose children the list currently shows; only onDataReceived replaces it, and the
     * parent navigation and subtitle updates work from it.
     */
    public DirectoryNode currentDir;
    /**
     * Guards every read and write of visibleDir.
     */
    public final Object lock = new Object();
    /**
     * Directory the next load should produce; it runs ahead of currentDir until that load's result
     * arrives.
     */
    public DirectoryNode visibleDir;
    /**
     * When true, the next onDataReceived stops the refresh spinner and resets this to false.
     */
    public boolean refreshing = false;
    /**
     * 0 unless the arguments say otherwise; newInstanceWithUri sets 2, which selects the
     * USB-device item menu, and any value above 0 changes the root's name and empty-state message.
     */
    public int storageType = 0;
    public String rootPath;
    public String rootUri;

    /**
     * Creates a new FragmentVideoFile for a local storage directory.
     *
     * @param storageType the storage type constant
     * @param rootPath    the root directory path
     * @return the configured FragmentVideoFile
     */
    public static FragmentVideoFile newInstance(int storageType, String rootPath) {
        FragmentVideoFile fragment = new FragmentVideoFile();
        Bundle args = new Bundle();
        args.putInt("storageType",storageType);
        args.putString("rootpath", rootPath);
        // Left empty so that initViews uses rootPath itself as the root directory's path.
        args.putString("rootUri", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new FragmentVideoFile for storage type 2 (USB device).
     *
     * @param treeUri the root path, stored as "rootpath"
     * @param name    the root URI, stored as "rootUri"
     * @return the configured FragmentVideoFile
     */
    public static FragmentVideoFile newInstanceWithUri(String treeUri, String name) {
        FragmentVideoFile fragment = new FragmentVideoFile();
        Bundle args = new Bundle();
        args.putInt("storageType", 2);
        args.putString("rootpath", treeUri);
        // When non-empty this replaces treeUri as the root directory's path, while the root's
        // displayed name is still treeUri because storageType is above 0.
        args.putString("rootUri", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onSwipeUnlocked() {
        // refreshLayout is only assigned in initViews, so a callback before then does nothing.
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(false);
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_video_file;
    }

    @Override
    public final Object processData(Object input) {
        // The directory is read at call time, so the returned node tells onDataReceived which
        // request this result belongs to.
        DirectoryNode dir = this.getVisibleDir();
        FileLoader.load(activity, dir);
        return dir;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        mediaRecyclerView = rootView.findViewById(R.id.recyclerview);
        mediaRecyclerView.setFastScrollEnabled(true);
        refreshLayout.scrollableView = mediaRecyclerView;
        // Fast-scroll touches on the list drive onSwipeLocked, onSwipeUnlocked and
        // onFastTouchFinished below.
        mediaRecyclerView.setOnFastTouchListener(this);
        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        fileAdapter = new FileListAdapter();
        fileAdapter.activity = this.activity;
        fileAdapter.inflater = inflater;
        fileAdapter.listener = this;
        mediaRecyclerView.setAdapter(fileAdapter);

        emptyViewHelper = new EmptyViewHelper(mediaRecyclerView,
                rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.iconRes = R.drawable.vector_no_video;
        emptyViewHelper.text = ((BaseActivity)this.activity).getString(R.string.no_media_file_tips);

        directoryRecyclerView = rootView.findViewById(R.id.file_directory_recycler);
        directoryRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        directoryAdapter = new ShuffleAdapter();
        directoryAdapter.inflater = inflater;
        directoryAdapter.listener = this;
        directoryRecyclerView.setAdapter(directoryAdapter);

        // Without arguments the fragment behaves as local storage type 0 with a null rootPath.
        storageType = 0;

        if (this.getArguments() != null) {
            storageType = this.getArguments().getInt("storageType");
            rootPath = this.getArguments().getString("rootpath","");
            rootUri = this.getArguments().getString("rootUri","");
        }

        // The root has no parent, which ends the breadcrumb loop and makes parent navigation
        // return false there.
        DirectoryNode rootDir = new DirectoryNode(null);
        // A null or empty rootPath gives an empty root path; for storage types above 0 the empty
        // view then shows the no-SD-card text without an icon.
        if (TextUtils.isEmpty(rootPath)) {
            rootDir.path = "";
            if (storageType > 0) {
                emptyViewHelper.text = ((BaseActivity)this.activity).getString(R.string.not_sdcard);
                emptyViewHelper.iconRes = 0;
            }
        } else {
            // newInstance stores rootUri as "", so its path is rootPath; newInstanceWithUri("a",
            // "b") gives the path "b".
            rootDir.path = (TextUtils.isEmpty(rootUri) ? rootPath : rootUri);
        }
        // Removable roots are titled with rootPath, the local root with the storage string.
        rootDir.setName(((storageType > 0) ? rootPath :((BaseActivity)this.activity).getString(R.string.storage)));
        this.currentDir = rootDir;
        synchronized (lock) {
            visibleDir = rootDir;
        }
        // The theme is applied and the first load started before registering, after every view and
        // adapter exists.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        reload();
        ObserverRegistry.register(this);
    }

    @Override
    public final void onDataReceived(Object param, Object result) {
        // The spinner stops even when the result turns out to be stale and is dropped below.
        if (refreshing) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
        }
        DirectoryNode dir = (DirectoryNode) result;

        // Identity check drops stale loads: after tapping folder A and then B, A's result arrives
        // while visibleDir is B and is ignored.
        if (this.getVisibleDir() == dir) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mediaRecyclerView.getLayoutManager();
            View child0 = layoutManager.getChildAt(0);

            // Scroll state of the directory being left defaults to position 0, offset 0 when the
            // list has no visible child.
            int position = 0;
            int offset = 0;
            if (child0 != null) {
                position = layoutManager.getPosition(child0);
                offset = child0.getTop();
            }

            // If the first visible row is adapter item 7 with its top 40 pixels above the list,
            // currentDir records 7 and -40 before being replaced.
            currentDir.scrollPosition = position;
            currentDir.scrollOffset = offset;
            currentDir = dir;

            ArrayList children;
            // The children list is read under the directory's monitor and given to the adapter as
            // that same list object.
            synchronized (dir) {
                children = dir.children;
            }
            fileAdapter.items = children;
            fileAdapter.notifyDataSetChanged();
            layoutManager = (LinearLayoutManager) mediaRecyclerView.getLayoutManager();
            // Restores the newly shown directory's own saved position, so moving back up returns
            // to where that list was left.
            layoutManager.scrollToPositionWithOffset(currentDir.scrollPosition, currentDir.scrollOffset);

            // Path from the root directory down to the current one
            ArrayList path = new ArrayList();
            // Walking parents and inserting at index 0 gives root first: for Root/Movies/Clips the
            // breadcrumb is Root, Movies, Clips.
            for (FileNode node = currentDir; node != null; node = node.parent) {
                path.add(0, node);
            }
            directoryAdapter.items = path;
            directoryAdapter.notifyDataSetChanged();
            if (ViewUtils.sizeOf(fileAdapter.items) > 0) {
                emptyViewHelper.hide();
            } else {
                emptyViewHelper.show();
            }
        }
    }

    /**
     * Moves up to the parent directory.
     *
     * @return true if there was a parent directory to go to
     */
    @Override
    public final boolean isFloatingButtonEnabled() {
        // Uses the displayed directory, not a pending visibleDir, so parent navigation always
        // starts from what is on screen; at the root the parent is null and nothing is reloaded.
        FileNode dir = currentDir;
        if (dir != null) {
            DirectoryNode parent = dir.parent;
            if (parent != null) {
                synchronized (lock) {
                    visibleDir = parent;
                }
                this.reload();
                return true;
            }
        }
        return false;
    }

    public final DirectoryNode getVisibleDir() {
        synchronized (lock) {
            return visibleDir;
        }
    }

    public final void reload() {
        // The list's own empty view is detached for the load; emptyViewHelper decides visibility
        // again in onDataReceived.
        mediaRecyclerView.setEmptyView(null);
        // processData ignores its input and loads the visible directory.
        runBackgroundTask((Object) null);
    }

    public final void onItemClicked(FileNode file, View view) {
        if (file.isDirectory()) {
            // Tapping the displayed directory or one already being loaded starts no duplicate
            // load.
            if (file != currentDir && file != this.getVisibleDir()) {
                synchronized (lock) {
                    visibleDir = (DirectoryNode) file;
                }
                reload();
            }
        } else {
            // Every non-directory node is treated as a media file.
            MediaFileNode videoFile = (MediaFileNode) file;
            MediaItem media = videoFile.mediaItem;

            // The parent folder's media items, built with the tapped item, become the list handed
            // to menus and players.
            ArrayList<MediaItem> items = file.parent.getMediaItems(media);
            int id = view.getId();
            // The row's more button opens a menu; any other tapped view plays the item.
            if (id == R.id.file_item_more) {
                MediaSet info = new MediaSet();
                // The set describes the containing folder plus the item's tag.
                info.id = -6;
                info.path = videoFile.parent.path;
                info.name = videoFile.parent.name;
                info.tag = videoFile.mediaItem.tag;
                if(media.isVideo()) {
                    BaseVideoBottomRecyclerListMenu menu ;
                    // USB storage (type 2) gets a menu built from the single item, every other
                    // storage type gets the folder set and item list.
                    if (storageType == 2) {
                        menu = new BottomUsbDeviceVideoItemMenu();
                        Bundle args = new Bundle();
                        args.putParcelable("mediaItem",media);
                        menu.setArguments(args);
                    } else {
                        menu = BottomVideoItemMenu.newInstance(info, media, items);
                    }
                    menu.show(((BaseActivity)(this.activity)).getSupportFragmentManager(), (String) null);
                } else {
                    BottomMusicItemMenu menu = BottomMusicItemMenu.newInstance(media, info);
                    menu.show(((BaseActivity)(this.activity)).getSupportFragmentManager(), (String) null);
                }
            } else {
                if (media.isAudio()) {
                    PlaybackManager.getInstance().play(items, media);
                } else {
                    // The video source is stored on the shared PlaybackManager before the player
                    // is started with the folder's items.
                    PlaybackManager.getInstance().videoSource = EditTextStyler.createVideoSource(media, null);
                    EditTextStyler.startVideoPlayer(this.activity, items, media);
                }
            }

        }
    }

    @Override
    public final void onSwipeLocked() {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregistered before the view is torn down, matching the registration at the end of
        // initViews.
        ObserverRegistry.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueChangedEvent event) {
        reload();
    }

    @Subscribe
    public void onSubtitlePositionChanged(SubtitlePositionEvent event) {
        MediaItem record = event.mediaItem;
        // Every item in the current directory equal to the event's item takes over its updated
        // state; a null item changes nothing.
        ArrayList<MediaItem> items = currentDir.getMediaItems(record);
        if (record != null) {
            for (MediaItem media : items) {
                if (record.equals(media)) {
                    media.updateFrom(record);
                }
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaSelectEvent event) {
        reload();
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Null checks let this run before initViews has created the adapters.
        if (directoryAdapter != null) {
            directoryAdapter.notifyDataSetChanged();
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRefresh() {
        // The refresh action runs after a 1200 ms delay on the refresh layout.
        refreshLayout.postDelayed(new ActionRunnable(this, 15), 1200L);
    }

    @Override
    public final void onFastTouchFinished() {
        // The folder is reloaded each time a fast-scroll touch ends.
        reload();
    }
}
