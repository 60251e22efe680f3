/*
 * Lists a group of media sets chosen by mSetId, as a list or a grid, with an empty view, a header
 * count and a letter index bar. initViews reads the id, builds the adapter, layout, empty view,
 * header and index controllers, then starts the load. runBackgroundTask may show a loading state,
 * processData fetches the sets, and onDataReceived fills the adapter, settles the empty and
 * loading state, sets up the index from that id's sort preferences and restores a saved scroll
 * position. Library refresh events and music list changes start a reload, and sort events with a
 * matching id switch the layout.
 */
package com.prisario.music.activity.fragment;

import prefs.PreferenceEditor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import library.MusicListChangedEvent;

import config.Preferences;

import java.util.ArrayList;
import java.util.List;

import events.LibraryRefreshEvent;
import events.MediaSetSortEvent;

import sync.MediaStoreSync;

import decoration.GridSpacingDecoration;

import header.HeaderController;

import loader.MusicLoader;

import index.IndexController;

import xc.h;

import util.ArgumentHelper;
import util.ThreadHandler;
import util.ViewUtils;

import adapter.MediaSetAdapter;

import state.EmptyViewController;

import listener.FragmentClickListener;

import task.HideController;

import callback.DelayedCallback;

import theme.Theme;

public class FragmentAlbum extends BaseFragment {
    public IndexController indexController;
    public MediaSetAdapter mAdapter;
    public EmptyViewController mEmptyViewController;
    public GridSpacingDecoration mGridSpacingDecoration;
    public HeaderController mHeaderController;
    public LinearLayoutManager mLayoutManager;
    public MusicRecyclerView mRecyclerView;
    /**
     * Comes from the "setId" argument, or -5 when absent. It picks which sets are loaded, the
     * "preference_view_as" key suffix and the sort preferences read for the index, and -6 always
     * gets the list layout.
     */
    public int mSetId;

    /**
     * The id goes into the arguments bundle so that initViews can read it back, including after
     * the fragment is recreated.
     */
    public static FragmentAlbum newInstance(int setId) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_album;
    }

    @Override
    public final void runBackgroundTask(Object obj) {
        // The loading state appears only while this flag is still true (its default).
        // onDataReceived clears it after the first settled load, so later reloads run without the
        // loading indicator.
        if (Preferences.getInstance().getBoolean("key_show_audio_loading", true)) {
            this.mEmptyViewController.setLoading(true);
        }
        // The argument is not forwarded: null is always passed on.
        super.runBackgroundTask(null);
    }

    @Override
    public final Object processData(Object obj) {
        // Loads the sets for mSetId. onDataReceived casts its second argument to a List of
        // MediaSet and may append to it.
        return MusicLoader.loadMediaSets(0, this.mSetId, true);
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // -5 is the fallback when there are no arguments or no "setId" key, and it selects the
            // album sort preferences further down.
            this.mSetId = arguments.getInt("setId", -5);
        } else {
            this.mSetId = -5;
        }
        MusicRecyclerView musicRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.mRecyclerView = musicRecyclerView;
        // The adapter must exist before setLayoutMode below, which writes its gridMode flag.
        MediaSetAdapter mediaSetAdapter = new MediaSetAdapter(this, layoutInflater);
        this.mAdapter = mediaSetAdapter;
        mediaSetAdapter.setHasStableIds(true);
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Id -6 ignores the stored view preference and always uses the list layout. Other ids read
        // "preference_view_as" plus the id, for example "preference_view_as-5", defaulting to 0,
        // the list.
        if (this.mSetId == -6) {
            setLayoutMode(0);
        } else {
            PreferenceEditor preferenceEditor = Preferences.getInstance();
            int value = preferenceEditor.getInt("preference_view_as" + this.mSetId, 0);
            setLayoutMode(value);
        }
        // The empty view is built around the layout_list_empty ViewStub, with an icon and a rescan
        // button whose clicks go to a FragmentClickListener with code 1.
        EmptyViewController emptyViewController = new EmptyViewController(this.mRecyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.mEmptyViewController = emptyViewController;
        emptyViewController.iconResId = R.drawable.vector_no_music;
        this.mEmptyViewController.showIcon = true;
        this.mEmptyViewController.showButton = true;
        this.mEmptyViewController.buttonText = ((BaseActivity) this.activity).getString(R.string.rescan_library);
        this.mEmptyViewController.buttonClickListener = new FragmentClickListener(this, 1);
        this.mHeaderController = new HeaderController((BaseActivity) this.activity, view.findViewById(R.id.header_content), this.mSetId);
        this.indexController = new IndexController(this.mRecyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // Started last, because the loading state and the data callback use the empty view, header
        // and index controllers created above.
        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object obj, Object obj2) {
        if (this.mAdapter != null) {
            List<MediaSet> list = (List) obj2;
            // For id -6 with "show_hidden_folders" on (default true), an extra entry with id -17,
            // labelled with the hidden_folders string, is appended to the loaded list.
            boolean hasHiddenFolders = this.mSetId == -6 && Preferences.getInstance().getBoolean("show_hidden_folders", true);
            if (hasHiddenFolders) {
                MediaSet mediaSet = new MediaSet(-17);
                mediaSet.name = ((BaseActivity) this.activity).getString(R.string.hidden_folders);
                list.add(mediaSet);
            }
            this.mAdapter.mediaSets = list;
            this.mAdapter.notifyDataSetChanged();
            boolean hasItems = false;
            // The appended entry does not count as content. With hidden folders, one real folder
            // gives size 2 and counts as having items, while no folders gives size 1 and does not.
            if (hasHiddenFolders ? ViewUtils.sizeOf(list) > 1 : !ViewUtils.isEmpty(list)) {
                hasItems = true;
            }
            boolean audioLoading = MediaStoreSync.getInstance().audioLoading.get();
            // While a media store audio sync is still running and nothing was found, loading stays
            // on instead of showing the empty view. Otherwise loading ends, the first-load flag is
            // cleared and the empty view follows the adapter's item count.
            if (!audioLoading || hasItems) {
                this.mEmptyViewController.setLoading(false);
                Preferences.getInstance().putBoolean("key_show_audio_loading", false);
                if (this.mAdapter.getItemCount() == 0) {
                    this.mEmptyViewController.showEmpty();
                } else {
                    this.mEmptyViewController.hideEmpty();
                }
            }
            IndexController indexController = this.indexController;
            int setId = this.mSetId;
            // Each id has its own sort settings. -5 reads the album preferences and treats "title"
            // as name order, -4 reads the artist ones with "artist", and -6 the folder ones with
            // "music_folder_name". -8 is always name order, ascending, and any other id gets no
            // index.
            if (ViewUtils.sizeOf(list) == 0) {
                indexController.setIndexEnabled(false);
            } else {
                boolean reverse;
                boolean sortedByName;
                if (setId == -5) {
                    reverse = Preferences.getInstance().getBoolean("pref_album_sort_reverse", false);
                    sortedByName = "title".equals(Preferences.getInstance().getString("pref_album_sort_style", "title"));
                } else if (setId == -4) {
                    reverse = Preferences.getInstance().getBoolean("pref_artist_sort_reverse", false);
                    sortedByName = "artist".equals(Preferences.getInstance().getString("pref_artist_sort_style", "artist"));
                } else if (setId == -6) {
                    reverse = Preferences.getInstance().getBoolean("pref_folder_sort_reverse", false);
                    sortedByName = "music_folder_name".equals(Preferences.getInstance().getString("pref_folder_sort_style", "music_folder_name"));
                } else if (setId == -8) {
                    reverse = false;
                    sortedByName = true;
                } else {
                    reverse = false;
                    sortedByName = false;
                }
                // The index bar is only shown for lists sorted by name
                if (sortedByName) {
                    ArrayList names = new ArrayList<>(list.size());
                    for (MediaSet set : list) {
                        // For -6 the index keys are folder names too. Keys follow the list order
                        // the adapter shows, so letters line up with positions.
                        if (setId == -6) {
                            names.add(set.name);
                            continue;
                        }
                        names.add(set.name);
                    }
                    indexController.setIndexEnabled(true);
                    // The reverse flag comes from the same sort preference that chose name order.
                    indexController.setIndexData(names, reverse);
                } else {
                    indexController.setIndexEnabled(false);
                }
            }
            // The count is taken from the adapter after the new list has been set on it.
            this.mHeaderController.setCount(this.mAdapter.getItemCount());
        }
        // Runs even when the adapter is null, so a pending saved position is still applied.
        restoreScrollPosition();
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        // The floating button is not passed on: the base class receives null for it, along with
        // the location view.
        super.resetFloatingButton(null, recyclerLocationView);
    }

    /**
     * Reads a saved position and pixel offset under two ArgumentHelper keys and scrolls there only
     * when both exist. GridLayoutManager extends LinearLayoutManager, so grid mode is covered too.
     */
    public final void restoreScrollPosition() {
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        Object argument = ArgumentHelper.getArgument("FragmentAlbum_lastPosition", true);
        Object argument2 = ArgumentHelper.getArgument("FragmentAlbum_lastOffset", true);
        if (argument != null && argument2 != null) {
            int intValue = ((Integer) argument).intValue();
            int intValue2 = ((Integer) argument2).intValue();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(intValue, intValue2);
            }
        }
    }

    /**
     * Mode 1 is a grid and any other value a vertical list. The spacing decoration is removed
     * first and added back only for the grid, so repeated calls never stack it; it is created once
     * and reused. The grid uses 3 columns in landscape and 2 in portrait. Nothing happens before
     * the RecyclerView is bound.
     */
    public final void setLayoutMode(int i) {
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null) {
            GridSpacingDecoration gridSpacingDecoration = this.mGridSpacingDecoration;
            if (gridSpacingDecoration != null) {
                recyclerView.removeItemDecoration(gridSpacingDecoration);
            }
            if (i == 1) {
                if (this.mGridSpacingDecoration == null) {
                    this.mGridSpacingDecoration = new GridSpacingDecoration(4);
                }
                this.mRecyclerView.addItemDecoration(this.mGridSpacingDecoration);
                int integer = ViewUtils.isLandscape(this.activity) ? 3 : 2;
                this.mLayoutManager = new GridLayoutManager(this.activity, integer);
                this.mAdapter.gridMode = true;
            } else {
                this.mLayoutManager = new LinearLayoutManager(this.activity, 1, false);
                this.mAdapter.gridMode = false;
            }
            this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // After this span change, setLayoutMode below installs a new layout manager whose span
        // count is again chosen from the current orientation.
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(ViewUtils.isLandscape(this.activity) ? 3 : 2);
        }
        if (this.mSetId == -6) {
            setLayoutMode(0);
            return;
        }
        PreferenceEditor preferenceEditor = Preferences.getInstance();
        int value = preferenceEditor.getInt("preference_view_as" + this.mSetId, 0);
        setLayoutMode(value);
    }

    @Override
    public final void onCustomEvent(Object obj) {
        if (obj instanceof LibraryRefreshEvent) {
            runBackgroundTask(null);
        } else if ((obj instanceof MediaSetSortEvent) && this.mSetId == ((MediaSetSortEvent) obj).id) {
            setLayoutMode(((MediaSetSortEvent) obj).mode);
        }
    }

    @Override
    public final void onDestroyView() {
        // Cancels the index bar's pending callback
        HideController hideController = this.indexController.hideController;
        // Removing leaves no pending instance to run against the destroyed view.
        ThreadHandler threadHandler = ThreadHandler.getInstance();
        DelayedCallback callback = (DelayedCallback) hideController.callback;
        // indexController is set in initViews, so this assumes the views were initialised.
        threadHandler.removeCallbacks(callback);
        super.onDestroyView();
    }

    @h
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        runBackgroundTask(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The saved scroll position is applied again on every resume, as well as after each load.
        restoreScrollPosition();
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinds all rows so they pick up the new theme. Skipped while the adapter has not been
        // created.
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }
}
