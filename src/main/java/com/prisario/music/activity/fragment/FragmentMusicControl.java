/*
 * A playback control bar: a looping pager of tracks, a progress bar, and play/pause, list and
 * close buttons, all kept in step with the player through subscribed bus events. initViews finds
 * the views and then feeds each handler a synthetic event built from the player's current values,
 * so the bar starts in sync. onMusicListChanged rebuilds the local playList, and pager positions
 * index into it, as playPosition and onMusicChanged show. The handlers dereference progressBar,
 * playPauseButton and playList, so they rely on initViews having run first. The list event is
 * replayed before onMusicChanged, so the pager has items before onMusicChanged indexes into
 * playList by pager position.
 */
package com.prisario.music.activity.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.y_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import pager.CustomEventListener;
import pager.PagerItem;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.DialogQueue;
import com.prisario.music.view.viewpager.LoopViewPager;

import free.online.hd.video.player.R;

import theme.Theme;

import musicevent.MusicChangedEvent;
import musicevent.MusicListEvent;

import playerevent.ModeChangedEvent;
import playerevent.ProgressEvent;
import playerevent.StateEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import appevent.LibraryEvent;

import prefs.Preferences;

import adapter.ControlItem;
import adapter.ControlPagerAdapter;

import playback.PlaybackController;
import playback.PlayerState;
import playback.ProcessTask;

import player.EventBus;
import player.MediaSupportChecker;
import player.PlayQueue;

import bus.Subscribe;

import executor.TaskExecutor;

import state.PlaybackState;

import helper.PermissionHelper;

import util.ViewUtils;

/**
 * Acts as the click listener for its three buttons and registers itself in the pager's
 * pageListeners, where onCustomEvent reacts to LibraryEvent.
 */
public class FragmentMusicControl extends BaseFragment implements View.OnClickListener, CustomEventListener {
    public ProgressBar progressBar;
    public ImageView playPauseButton;
    public MediaItem currentMediaItem;
    public LoopViewPager viewPager;
    public ControlPagerAdapter pagerAdapter;
    /**
     * Cached so onModeChanged can tell when the loop flag really flips and rebuild the list only
     * then.
     */
    public boolean loopMode;
    public ImageView listButton;
    public ImageView closeButton;

    /**
     * Raw list of MediaItem that the pager pages over. After a rebuild it is never empty, because
     * a placeholder is added, and a list of two items is doubled to four.
     */
    public final ArrayList playList = new ArrayList();

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_music_control;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        currentMediaItem = EventBus.getInstance().getCurrentMedia();
        loopMode = EventBus.getInstance().playQueue.playMode.isLoop();
        viewPager = view.findViewById(R.id.main_control_pager);
        pagerAdapter = new ControlPagerAdapter(this, inflater);
        viewPager.setAdapter(pagerAdapter);
        // The pager's listener list may not exist yet, so it is created before this fragment adds
        // itself.
        if (viewPager.pageListeners == null) {
            viewPager.pageListeners = new ArrayList<>();
        }
        viewPager.pageListeners.add(this);
        listButton = view.findViewById(R.id.main_list);
        listButton.setOnClickListener(this);
        // In the queue screen the list button becomes a locate icon, and the close button is
        // hidden in favour of a divider.
        if (activity instanceof ActivityMusicQueue) {
            listButton.setImageResource(R.drawable.vector_location);
        } else  listButton.setImageResource(R.drawable.vector_queue_list);
        closeButton = view.findViewById(R.id.main_close);
        closeButton.setOnClickListener(this);
        if (activity instanceof ActivityMusicQueue) {
            closeButton.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        playPauseButton = view.findViewById(R.id.main_play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = view.findViewById(R.id.main_music_progress);


        // Type -9 is the list type that onMusicListChanged tests for, so this replay can trigger a
        // full rebuild.
        onMusicListChanged(MusicListEvent.create(0, -9));
        onMusicStateChanged(StateEvent.create(0, ((PlayerState) EventBus.getInstance().mediaPlayer.b).playing));
        onMusicChanged(new MusicChangedEvent(EventBus.getInstance().getCurrentMedia()));
        onMusicProgressChanged(new ProgressEvent(EventBus.getInstance().mediaPlayer.i()));
        onModeChanged(new ModeChangedEvent());
    }

    /**
     * Acts only on a manual page change. The first manual swipe turns sliding off, saves that to
     * preferences and redraws each active item's artist line, then the page's item is played.
     */
    public final void playPosition(int position, boolean manual) {
        if (manual) {
            if (pagerAdapter.isSlidingEnabled()) {
                pagerAdapter.slidingEnabled = false;
                Preferences.getInstance().putBoolean("preference_sliding_switch", false);
                for (PagerItem p :
                        (LinkedList<PagerItem>) pagerAdapter.activeItems) {
                    ControlItem item = (ControlItem) p;
                    TextView artistText = item.artistText;
                    if (pagerAdapter.isSlidingEnabled()) {
                        artistText.setText(R.string.sliding_to_swtich);
                        continue;
                    }
                    MediaItem mediaItem = item.mediaItem;
                    artistText.setText(mediaItem != null ? mediaItem.artist : "Artist");
                }
            }
            List<MediaItem> playList = EventBus.getInstance().getPlayList(true);
            // The pager position indexes the local list, which may be reordered or doubled, so the
            // item is looked up in the queue's own list. For example, with two songs the local
            // list is [A, B, A, B], and position 3 is B, found at queue index 1.
            int index = MediaSupportChecker.findIndex(0, (MediaItem) this.playList.get(position), playList);
            EventBus.getInstance().playItem(null, index, 2);
        }
    }

    /**
     * The queue position is used only when it is in range and the pager item there is the current
     * media. Otherwise the current media is looked up by indexOf.
     */
    public final void scrollToCurrent() {
        int position = EventBus.getInstance().playQueue.getPosition();
        // If currentMediaItem is not in playList, indexOf yields -1 and that value is passed on to
        // scrollToItem.
        if (position < 0 || position >= playList.size() || !((MediaItem) playList.get(position)).equals(currentMediaItem)) {
            position = playList.indexOf(currentMediaItem);
        }
        viewPager.skipNotify = false;
        viewPager.scrollToItem(position, 0, false, false, false);
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View child) {
        // Views tagged "control_icon" are tinted with the theme icon colour at 0.8 alpha, and only
        // clickable ones also get a ripple background. It always returns false.
        if ("control_icon".equals(tag)) {
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(PermissionHelper.withAlpha(0.8f, theme.getIconColor()));
                if (child.hasOnClickListeners()) {
                    child.setBackground(ViewUtils.createRippleDrawable(0, theme.getBackgroundColor()));
                }
            }
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_list) {
            if (ViewUtils.isClickAllowed()) {
                if (activity instanceof ActivityMusicQueue) {
                    Fragment fragment = ((ActivityMusicQueue) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment instanceof FragmentQueue) {
                        FragmentQueue queue = (FragmentQueue) fragment;
                        // With an empty queue only a toast is shown. Otherwise the list's scroll
                        // is stopped before the current index is located, so an ongoing fling does
                        // not carry it away.
                        if (EventBus.getInstance().playQueue.items.size() == 0) {
                            ViewUtils.showToast(queue.activity, R.string.no_music_enqueue);
                        } else {
                            RecyclerView queueList = queue.recyclerView;
                            if (queueList != null) {
                                queueList.stopScroll();
                                queue.locateItem(PlaybackController.getInstance().getCurrentIndex(), false);
                                ViewUtils.showToast(queue.activity, R.string.local_succeed);
                            }
                        }
                    }
                } else {
                    // Outside the queue screen the list button opens the queue dialog instead.
                    new DialogQueue().show(activity.getSupportFragmentManager(), null);
                }
            }
        } else if (id == R.id.main_play_pause) {
            EventBus.getInstance().togglePlayPause();
        } else if (id == R.id.main_close) {
            // Closing runs in this order: reset the playback state, stop playback, submit a
            // ProcessTask holding the player's lock to the player's executor, clear a non-empty
            // queue, then close playback.
            PlaybackController.getInstance().setState(PlaybackState.getDefault(), false);
            EventBus.getInstance().stopPlayback(true);
            y_2 player = EventBus.getInstance().mediaPlayer;
            ReentrantLock lock = (ReentrantLock) player.a;
            ProcessTask task = new ProcessTask(player, lock, 2);
            ((TaskExecutor) player.c).execute(task);
            PlayQueue playQueue = EventBus.getInstance().playQueue;
            if (playQueue != null && playQueue.items.size() > 0) {
                playQueue.clear();
            }
            EventBus.getInstance().closePlayback();
        }
    }

    @Override
    public final void onCustomEvent(Object event) {
        // A library change is handled like a list change of type -9, which rebuilds the pager
        // contents.
        if (event instanceof LibraryEvent) {
            onMusicListChanged(MusicListEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent modeChangedEvent) {
        // The play mode's loop flag decides whether the list follows the mode's order, so a change
        // in it forces a rebuild.
        boolean loopMode = EventBus.getInstance().playQueue.playMode.isLoop();
        if (this.loopMode != loopMode) {
            this.loopMode = loopMode;
            onMusicListChanged(MusicListEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        MediaItem previousMediaItem = currentMediaItem;
        currentMediaItem = musicChangedEvent.media;
        // musicChangedEvent.media must be non-null, since its duration becomes the bar's maximum.
        progressBar.setMax(currentMediaItem.duration);
        // Progress is reset only for a different track, one that is neither the same reference nor
        // equal. A null previous item counts as different.
        if (previousMediaItem != musicChangedEvent.media && !musicChangedEvent.media.equals(previousMediaItem)) {
            progressBar.setProgress(0);
        }

        scrollToCurrent();
        // Each active page is rebound to the playList entry at its position, so the pages show the
        // new current item.
        for (PagerItem item :
                (LinkedList<PagerItem>) pagerAdapter.activeItems) {
            ((ControlItem) item).setMediaItem((MediaItem) playList.get(item.position), pagerAdapter.isSlidingEnabled());
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent musicListEvent) {
        // Only list-changed events of type -9 rebuild the list. Loop mode is re-read here, so a
        // direct call also refreshes the cached flag.
        if (musicListEvent.isListChanged() && musicListEvent.hasType(-9)) {
            loopMode = EventBus.getInstance().playQueue.playMode.isLoop();
            List<MediaItem> playList = EventBus.getInstance().getPlayList(false);

            this.playList.clear();
            if (loopMode) {
                // In loop mode the items follow the play mode's order, and indices at or above the
                // list size are dropped. For example, order [2, 0, 5] over three items gives
                // [item2, item0]. A null order leaves the list empty.
                int[] order = EventBus.getInstance().playQueue.playMode.getOrder();
                if (order != null) {
                    for (int value : order) {
                        if (value < playList.size()) {
                            this.playList.add(playList.get(value));
                        }
                    }
                }
            } else {
                this.playList.addAll(playList);
            }
            // An empty result gets one placeholder item. Two items are appended again, so [A, B]
            // becomes [A, B, A, B].
            if (this.playList.isEmpty()) {
                this.playList.add(MediaItem.createEmpty(0));
            } else if (this.playList.size() == 2) {
                for (int i = 0; i < 2; i++) {
                    this.playList.add(this.playList.get(i));
                }
            }
            // pagerAdapter is null until initViews creates it, so an earlier event only fills
            // playList.
            if (pagerAdapter != null) {
                // notify the pager and the adapter's observers that the data changed
                synchronized (pagerAdapter) {
                    DataSetObserver observer = pagerAdapter.viewPagerObserver;
                    if (observer != null) {
                        observer.onChanged();
                    }
                }
                // After both observers are notified, the pager is repositioned and the progress is
                // re-read from the player.
                pagerAdapter.dataSetObservable.notifyChanged();
                scrollToCurrent();
                onMusicProgressChanged(new ProgressEvent(EventBus.getInstance().mediaPlayer.i()));
            }
        }
    }

    @Subscribe
    public void onMusicProgressChanged(ProgressEvent progressEvent) {
        progressBar.setProgress(progressEvent.progress);
    }


    @Subscribe
    public void onMusicStateChanged(StateEvent stateEvent) {
        // Only type-0 state events update the button, whose selected state mirrors playing.
        if (stateEvent.type == 0) {
            playPauseButton.setSelected(stateEvent.playing);
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both active and cached items are rebound to their own media, so every page redraws with
        // the new theme.
        if (pagerAdapter != null) {
            boolean slidingEnabled = pagerAdapter.isSlidingEnabled();
            for (PagerItem item :
                    (LinkedList<PagerItem>) pagerAdapter.activeItems) {
                if (item != null) {
                    ((ControlItem) item).setMediaItem(((ControlItem) item).mediaItem, slidingEnabled);
                }
            }
            for (PagerItem item :
                    (LinkedList<PagerItem>) pagerAdapter.cachedItems) {
                if (item != null) {
                    ((ControlItem) item).setMediaItem(((ControlItem) item).mediaItem, slidingEnabled);
                }
            }
        }
    }
}
