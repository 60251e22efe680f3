/*
 * Drives music playback through one lazily created controller that owns a BassPlayer and a
 * MusicQueue and translates user actions (play, skip, enqueue, remove, filter, favorite) into
 * queue operations. Most of those actions follow the same order: change the queue, then, if the
 * current item moved, clear the previous flag, cancel sleep-after-song and save the old item's
 * position, then call player.playItem, and finally pass the QueueResult to handleQueueResult,
 * which posts EventBus events, refreshes the notification and widgets and sends music broadcasts.
 * The controller is also the player's PlaybackCallback, so completions, errors, state and setting
 * changes come back into it. Methods that touch the queue or listeners from another thread repost
 * themselves to the main thread through MainThreadExecutor.
 */
package app.audio;

import bus.EventBus;
import app.stats.SpeedStats;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.holder.BoolHolder;
import app.holder.ExternalArgBox;
import app.holder.FlagState;
import app.holder.FloatHolder;
import app.holder.IntBox;
import app.holder.IntHolder;
import app.holder.MediaItemHolder;
import app.holder.SourceHolder;
import app.base.ActivityListener;
import app.model.FlagConfig;
import lifecycle.TrackedActivity;
import app.model.MediaSetPair;
import app.media.MusicPreferences;
import app.mediastore.MediaDatabase;
import app.player.BassPlayer;
import app.player.CompleteInfo;
import app.player.PlaybackCallback;
import app.player.PlaybackManager;
import app.player.SurfaceDisplay;
import app.player.VideoDisplay;
import app.player2.MediaItemTagWriter;
import app.player2.MusicPlayer;
import app.player2.MusicQueue;
import app.player2.MusicQueue.QueueResult;
import app.player2.PlayHistory;
import app.player2.SleepTimer;
import app.player2.VolumeState;
import app.playmode.PlayMode;
import app.playmode.ShufflePlayMode;
import app.playmode.PlayModes;
import audiofx.PreferenceStore;
import app.task.DelayedTaskRunner;
import app.task.ThreadUtil;
import app.util.AppContext;
import util.MainThreadExecutor;
import util.FileUtil;
import app.util.FlagUtil;
import util.ListUtils;
import app.util.Logger;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AudioController implements PlaybackCallback {


    /**
     * Stores play positions and last-play stamps for items; written from recordHistory, play,
     * onItemChanged and onSettingChanged.
     */
    private PlayHistory history;
    /**
     * Application context taken from AppContext in the constructor; used for toasts, broadcasts
     * and service actions.
     */
    private Context context;

    /**
     * Posted by scheduleNext and removed by pause and by the next scheduleNext, so at most one
     * delayed skip is pending; it goes through PlaybackManager rather than calling next here.
     */
    private Runnable playNextTask = new Runnable() {
        @Override
        public void run() {
            PlaybackManager.getInstance().playNext();

        }
    };

    /**
     * With qure true the caller gets the list exactly as queue.getItems() returns it; with false
     * it gets a new ArrayList holding the same items, so adding or removing entries does not touch
     * the queue's list.
     */
    public List<MediaItem> getQueue(boolean qure) {
        return qure ? queue.getItems() : new ArrayList<MediaItem>(queue.getItems());
    }

    /**
     * A null set becomes MediaSet(-1), and the last argument is true only for a negative id, so
     * loading with null always takes that branch.
     */
    private List<MediaItem> loadItems(MediaSet set) {
        if (set == null) {
            set = new MediaSet(-1);
        }
        return MediaDatabase.getItemsInSet(0, set, set.getId() < 0);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the application context it holds.
     */
    @SuppressLint("StaticFieldLeak")
    private static AudioController instance;
    /**
     * addListener skips duplicates; the list is iterated only on the main thread by
     * notifyListeners and getActivities.
     */
    private final List<ActivityListener> listeners = new LinkedList<>();

    private final BassPlayer player;
    /**
     * queue is set to this same object in the constructor and never reassigned here, so methods
     * that use playlist and methods that use queue act on one queue.
     */
    private final MusicQueue<MediaItem> playlist;
    private MusicQueue<MediaItem> queue;
    /**
     * Set only by setSleepAfterSong; cleared by cancelSleepTimer, onSleepTimerFinished or the next
     * completion, which then finishes the sleep timer instead of advancing.
     */
    private boolean sleepAfterSong;

    /**
     * Set by previous and cleared by forward moves and by clean completions; after a playback
     * error it makes the delayed skip go backwards instead of forwards.
     */
    private boolean playingPrevious;

    private boolean looping;

    /**
     * The queue starts in the mode PlayModes currently reports, and registering this object as the
     * player's listener routes every completion and state change back into this class.
     */
    private AudioController() {
        this.playlist = new MusicQueue<>(PlayModes.currentMode());
        queue = playlist;
        player = new BassPlayer();
        player.setStateListener(this);
        context = AppContext.getInstance().getContext();
        history = new PlayHistory();
    }

    /**
     * The instance is built on first use inside a lock on the class, so later calls return the
     * same controller without locking.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
        }
        return instance;
    }

    /**
     * Invalid results and results with no change produce no events. Example: listChanged true with
     * currentChanged false posts the list event and updates the widget; with both true the widget
     * update comes from notifyMusicChanged instead, after the notification refresh, and a
     * metachanged broadcast follows.
     */
    private void handleQueueResult(QueueResult result) {
        if (Logger.enabled) Log.v("AudioController", result.toString());
        if (result.isValid() && (result.isListChanged() || result.isCurrentChanged())) {
            if (result.isListChanged()) {
                notifyMusicListChanged();
                if (!result.isCurrentChanged()) {
                    updateWidget();
                }
            }
            if (result.isCurrentChanged()) {
                MediaItem item = getCurrentItem();
                updateNotification("handleQueueResult");
                notifyMusicChanged(item);
                broadcastMetaChanged(item);
            }
        }
    }

    /**
     * Only audio items are broadcast; the intent uses the com.android.music playstatechanged
     * action with id, title, album, artist, duration, the package name and the playing flag.
     */
    private void broadcastPlayStateChanged(MediaItem item, boolean isPlaying) {
        if (item.isAudio()) {
            Intent i = new Intent("com.android.music.playstatechanged");
            i.putExtra("id", item.getId());
            i.putExtra("track", item.getTitle());
            i.putExtra("album", item.getAlbum());
            i.putExtra("artist", item.getArtist());
            i.putExtra("duration", item.getDuration());
            i.putExtra("package", context.getPackageName());
            i.putExtra("playing", isPlaying);
            context.sendBroadcast(i);
        }
    }

    /**
     * Same extras as the play-state broadcast but with the metachanged action and no playing flag;
     * also limited to audio items.
     */
    private void broadcastMetaChanged(MediaItem item) {
        if (item.isAudio()) {
            Intent i = new Intent("com.android.music.metachanged");
            i.putExtra("id", item.getId());
            i.putExtra("track", item.getTitle());
            i.putExtra("album", item.getAlbum());
            i.putExtra("artist", item.getArtist());
            i.putExtra("duration", item.getDuration());
            i.putExtra("package", context.getPackageName());
            context.sendBroadcast(i);
        }
    }

    /**
     * Posts the current queue mode wrapped in ExternalArgBox and then refreshes the widgets.
     */
    private void notifyModeChanged() {
        if (Logger.enabled) Log.v("AudioController", "notifyModeChanged");
        EventBus.getDefault().post(ExternalArgBox.create(getPlayMode()));
        updateWidget();
    }

    public float getPitch() {
        return this.player.getPitch();
    }

    public PlayMode getPlayMode() {
        return this.queue.getMode();
    }

    /**
     * A negative player volume is reported as full volume, e.g. -1 gives 1.0.
     */
    public float getVolume() {
        float vol = this.player.getVolume();
        return vol < 0 ? 1 : vol;
    }

    private void clearPreviousFlag() {
        if (playingPrevious) {
            playingPrevious = false;
        }
    }

    public void addListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The sleep timer is cancelled using the old current item before the queue is emptied; the
     * player is restarted with flag 8 only when clearing changed the current item.
     */
    public void clearQueue() {
        clearPreviousFlag();
        cancelSleepTimer(getCurrentItem().getPlayPosition());
        QueueResult result = playlist.clear();
        if (result.isCurrentChanged()) {
            player.playItem(getCurrentItem(), 8);
        }
        handleQueueResult(result);
    }

    /**
     * Same as clearQueue but the player is not told about the new current item; only the events
     * are sent.
     */
    public void clearQueueSilently() {
        clearPreviousFlag();
        cancelSleepTimer(getCurrentItem().getPlayPosition());
        handleQueueResult(playlist.clear());
    }

    /**
     * Plays the set (its items when musics is null) in shuffle order, keeping the repeat mode.
     */
    public void shufflePlay(MediaSet set, List<MediaItem> musics) {
        // The new mode is shuffle with the repeat value read from the current mode before the
        // change, and it is applied before playMediaSet checks isShuffle, so that check passes and
        // the mode is kept.
        setPlayMode(PlayMode.create(ShufflePlayMode.TYPE, getPlayMode().getMode()));
        playMediaSet(set, musics);
    }

    /**
     * A null set is ignored and a null list is loaded from the database for the set. Any
     * non-shuffle mode is reset to PlayMode.create(ShufflePlayMode.TYPE, 1) before playback.
     */
    public void playMediaSet(MediaSet set, List<MediaItem> musics) {
        if (set == null) {
            return;
        }
        // The hidden display is set before loading so playback of the set starts as audio.
        setDisplay(SurfaceDisplay.createHiddenDisplay());
        if (musics == null) {
            musics = loadItems(set);
        }
        boolean shffule = getPlayMode().isShuffle();
        if (!shffule) {
            setPlayMode(PlayMode.create(ShufflePlayMode.TYPE, 1));
        }
        // When the new list equals the current items, the queue is left untouched and the result
        // below is not forced to report a list change.
        boolean equal = ListUtils.isEqual(playlist.getItems(), musics);
        if (!equal) playlist.replaceItems(musics, 0);

        ensureQueueLoaded();

        // The queue advances even when the list was just replaced, so the starting item is picked
        // by the (shuffle) mode rather than being index 0.
        QueueResult result = playlist.next(false);
        // After a replacement the result is rebuilt with listChanged true, so list views reload
        // even if the current item stayed the same.
        if (!equal) result = QueueResult.create(result.isCurrentChanged(), true);
        if (result.isCurrentChanged()) {
            clearPreviousFlag();
            cancelSleepTimer(getCurrentItem().getPlayPosition());
        }
        // Flag 5 is used when song replay is enabled, otherwise flag 1.
        player.playItem(getCurrentItem(), (MusicPreferences.getSharedInstance().isReplaySong()) ? 5 : 1);
        // getDefaultIndex always returns 0, so the hidden display is set again after playItem.
        if (getDefaultIndex() == 0) {
            setDisplay(SurfaceDisplay.createHiddenDisplay());
        }
        handleQueueResult(result);

    }

    /**
     * The player is asked to play the current item with flag 5 even when the queue did not move,
     * e.g. a one-song queue; events are sent only when the current item changed.
     */
    public void next() {
        if (Logger.enabled) Log.d("AudioController", "next");
        ensureQueueLoaded();
        QueueResult result = queue.next(false);
        if (result.isCurrentChanged()) {
            clearPreviousFlag();
            cancelSleepTimer(getCurrentItem().getPlayPosition());
            // recordHistory saves the player's current item, which is still the song being left,
            // with the position it had reached.
            recordHistory(getCurrentPosition());
        }
        player.playItem(getCurrentItem(), 5);
        if (result.isCurrentChanged()) {
            handleQueueResult(result);
        }
    }

    /**
     * Mirrors next but sets playingPrevious, so an error on the song reached this way makes the
     * automatic skip go backwards as well.
     */
    public void previous() {
        if (Logger.enabled) Log.d("AudioController", "previous");
        ensureQueueLoaded();
        QueueResult result = queue.previous();
        if (result.isCurrentChanged()) {
            playingPrevious = true;
            cancelSleepTimer(getCurrentItem().getPlayPosition());
            recordHistory(getCurrentPosition());
        }
        player.playItem(getCurrentItem(), 5);
        if (result.isCurrentChanged()) {
            handleQueueResult(result);
        }
    }

    /**
     * On the main thread playList fills the queue before this returns. Off it, the load is handed
     * to MainThreadExecutor, so the queue can still be empty on return.
     */
    private void ensureQueueLoaded() {
        // An empty queue is filled with every item loaded for MediaSet(-1), starting at index 0;
        // playList also starts playback of that item.
        if (queue.size() == 0) {
            playList(loadItems(null), 0);
        }
    }

    public int getCurrentIndex() {
        // Index as kept by the queue; getCurrentItem falls back to a default item when the queue
        // has none.
        return queue.getIndex();
    }

    public int getDefaultIndex() {
        return 0;
    }

    /**
     * The position is saved before stopping, and the exit action is sent from the player's stop
     * callback, so the service exits only after the stop has finished.
     */
    public void stopAndExit(final boolean exitApp) {
        recordHistory(getCurrentPosition());
        cancelSleepTimer(getCurrentItem().getPlayPosition());

        MusicPlayer.getInstance().setKeepAlive(false);
        player.stop(false, new Runnable() {
            @Override
            public void run() {
                if (exitApp) {
                    MusicPlayService.sendAction(context, "opraton_action_exit");
                }
            }
        });
    }

    /**
     * Asks MusicPlayService to rebuild its notification from the current state.
     */
    public void updateNotification(String reason) {
        MusicPlayService.sendAction(context, "ACTION_UPDATE_NOTIFICATION");
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * Posts MusicChangedEvent and schedules a widget refresh; handleQueueResult relies on this to
     * cover the widget when the current item changes.
     */
    public void notifyMusicChanged(MediaItem item) {
        if (Logger.enabled) Log.v("AudioController", "notifyMusicChanged");
        EventBus.getDefault().post(MusicChangedEvent.create(item));
        updateWidget();
    }

    /** Tells the listeners that a media set changed (a rename: the set before and after). */
    public void notifyMediaSetChanged(MediaSetPair pair) {
        notifyListeners(pair);
    }

    /** Tells the lists that songs changed (e.g. their artwork), so they reload. */
    public void notifyMediaChanged() {
        notifyMusicListChanged();
    }

    /** Asks every list to reload. */
    public void refresh() {
        notifyMusicListChanged();
    }

    public void notifyMusicListChanged() {
        if (Logger.enabled) Log.v("AudioController", "notifyMusicListChanged");
        // Both arguments are -1, the same values used for every list-change event sent from this
        // class.
        EventBus.getDefault().post(MusicListChangedEvent.create(-1, -1));
    }

    public void updateWidget() {
        if (Logger.enabled) Log.v("AudioController", "updateWidget");
        // The broadcast runs 50 ms later under the key "updateWidget". It is restricted to this
        // package, and FLAG_INCLUDE_STOPPED_PACKAGES lets the widget receivers get it even when
        // the app is in the stopped state.
        DelayedTaskRunner.postDelayed("updateWidget", new Runnable() {

            @Override
            public void run() {
                if (Logger.enabled) Log.v("AudioController", "updateWidget2");
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setPackage(context.getPackageName());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }, 50);
    }


    /**
     * The pending delayed skip is removed first, so a paused song is not replaced by playNextTask;
     * FlagState(false) is posted after the player stops.
     */
    public void pause() {
        MainThreadExecutor.getInstance().removeCallbacks(playNextTask);
        cancelSleepTimer(getCurrentItem().getPlayPosition());
        player.pauseAndStop();

        EventBus.getDefault().post(new FlagState(false));
    }

    /**
     * Unlike pause, this keeps any pending playNextTask and posts no FlagState.
     */
    public void stop() {
        cancelSleepTimer(getCurrentItem().getPlayPosition());
        player.pauseAndStop();
    }

    public void play() {
        cancelSleepTimer(getCurrentItem().getPlayPosition());
        // Off the main thread ensureQueueLoaded may not have filled the queue yet, so the size
        // check below can still show the empty-list toast.
        ensureQueueLoaded();
        if (queue.size() == 0) {
            ToastUtil.showToast(context, R.string.list_is_empty);
            return;
        }
        MediaItem item = getCurrentItem();
        if (TextUtils.isEmpty(item.getPath())) {
            ToastUtil.showToast(context, R.string.invalid_music);
            return;
        }

        // If the player already holds this item it resumes from its position; any other item is
        // started with flag 1.
        if (player.hasCurrentItem() && item.equals(player.getCurrentItem())) {
            player.resume();
        } else {
            player.playItem(item, 1);
        }

        // The last-play stamp and history save run on a background executor, reading the current
        // item again on that thread.
        ThreadUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getCurrentItem().setLastPlayTime(System.currentTimeMillis());
                history.saveItem(getCurrentItem());
            }
        });

        EventBus.getDefault().post(new FlagState(true));
    }

    /**
     * Removing before posting restarts the delay: scheduleNext(3000) followed by
     * scheduleNext(1000) plays the next song once, 1000 ms after the second call.
     */
    public void scheduleNext(long time) {
        MainThreadExecutor.getInstance().removeCallbacks(playNextTask);
        MainThreadExecutor.getInstance().postDelayed(playNextTask, time);
    }

    /**
     * Saves the position against the player's current item, not the queue's, so callers that move
     * the queue first still record the song being left.
     */
    public void recordHistory(int position) {
        history.savePosition(player.getCurrentItem(), position);
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Listeners are called only on the main thread. Other callers repost the same object through
     * MainThreadExecutor.
     */
    public void notifyListeners(final Object object) {
        // On the main thread each listener receives the object in registration order.
        if (ThreadUtil.isMainThread()) {
            for (ActivityListener listener : listeners) {
                listener.onCustomEvent(object);
            }
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(object);
                }
            });
        }
    }

    /**
     * History is stamped only when the new item is playing and the player plays.
     */
    @Override
    public void onItemChanged(MediaItem item, boolean playing) {
        if (Logger.enabled) Log.e("AudioController", "onPrepared:" + item.getTitle() + " preparing:" + playing);
        // The holder is posted for every change, whether or not the item is playing.
        EventBus.getDefault().post(MediaItemHolder.create(item, playing));
        if (playing && isPlaying()) {
            item.setLastPlayTime(System.currentTimeMillis());
            history.saveItem(item);
        }
    }

    /**
     * Completion callback from the player, covering both normal ends and errors, handled in a
     * fixed order: history, sleep-after-song, loop mode, then advance or error handling.
     */
    @Override
    public void setCallbackListener(final CompleteInfo info) {
        if (Logger.enabled) Log.e(AudioController.class.getSimpleName(), "onCompleted:" + info.toString());
        // On a clean finish the song's full duration is saved as its position and the
        // backward-skip flag is dropped.
        if (!info.hasError()) {
            recordHistory(getCurrentItem().getDuration());
            clearPreviousFlag();
        }

        // Sleep-after-song wins over every other case, errors included: the timer is finished and
        // nothing more is played.
        if (sleepAfterSong) {
            sleepAfterSong = false;
            SleepTimer.getInstance().finish();
            return;
        }

        // Mode code 4 replays the same item with flag 12, and a result with currentChanged true
        // makes the notification, widgets and broadcast refresh for it.
        boolean loopCurrentSong = PlayModes.modeCode(getPlayMode()) == 4;
        if (loopCurrentSong) {
            player.playItem(getCurrentItem(), 12);
            handleQueueResult(QueueResult.create(true, false));
            return;
        }

        if (!info.hasError()) {
            boolean forward = true;
            // The completion path calls next(true), while a user skip calls next(false).
            QueueResult result = queue.next(forward);
            if (result.isValid()) {
                player.playItem(getCurrentItem(), 5);
            } else {
                result = QueueResult.create(true, false);
                player.playItem(getCurrentItem(), 12);
            }
            handleQueueResult(result);

        } else {
            final MediaItem failedItem = info.getMediaItem();
            // The toast is skipped for items without a title. Error 2 selects the format message,
            // error 1 the not-exists message, and any other code the generic invalid-song message.
            if (!TextUtils.isEmpty(failedItem.getTitle())) {
                ToastUtil.showToast(context,
                        info.getError() == 2 ? context.getString(R.string.invalid_music_format, failedItem.getTitle()) : ((info.getError() == 1) ? context.getString(R.string.invalid_music_not_exists, failedItem.getTitle()) : context.getString(R.string.invalid_music, failedItem.getTitle()))
                );
            }
            // The automatic skip happens only if the player was playing at the failure, and it
            // runs after 2000 ms under the key "TAG_PLAY_NEXT".
            if (info.isPlayingWhenComplete()) {
                DelayedTaskRunner.postDelayed("TAG_PLAY_NEXT", new Runnable() {
                    @Override
                    public void run() {
                        // Error 3 retries the same current item with flag 5 instead of moving in
                        // the queue.
                        if (info.getError() == 3) {
                            player.playItem(getCurrentItem(), 5);
                            return;
                        }
                        QueueResult result;
                        if (playingPrevious) {
                            result = playlist.previous();
                        } else {
                            result = playlist.next(true);
                        }
                        if (Logger.enabled) Log.e("AudioController", "onError:" + result.toString());
                        MediaItem item = getCurrentItem();
                        // The new item is played with flag 5 and reported only when the move is
                        // valid and did not land back on the failed item; otherwise the current
                        // item is played with flag 12 and no queue events are sent.
                        if (result.isValid() && !MediaItemTagWriter.isSameItem(item, failedItem)) {
                            player.playItem(item, 5);
                            handleQueueResult(result);
                        } else {
                            player.playItem(item, 12);
                        }
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onPlayStateChanged(final boolean playing) {
        // All effects run on the main thread; calls from other threads repost the same state
        // through MainThreadExecutor.
        if (ThreadUtil.isMainThread()) {
            // The playing state is stored first, then the notification, widgets, BoolHolder event
            // and playstatechanged broadcast follow.
            PreferenceStore.setPlaying(playing);
            updateNotification("onStateChanged");
            updateWidget();
            EventBus.getDefault().post(BoolHolder.create(playing));
            broadcastPlayStateChanged(getCurrentItem(), playing);

        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onPlayStateChanged(playing);
                }
            });
        }
    }

    /**
     * Never returns null: with no current item in the queue it returns MediaItem.createDefault(0),
     * which lets callers chain getPlayPosition without checks.
     */
    public MediaItem getCurrentItem() {
        MediaItem item = queue.getCurrentItem();
        return item != null ? item : MediaItem.createDefault(getDefaultIndex());
    }

    /**
     * Flag 1 is used while playing and 8 otherwise. A queue left empty after the jump stops
     * playback and exits the app.
     */
    public QueueResult playIndex(int index) {
        QueueResult result = queue.jumpTo(index);
        if (result.isCurrentChanged()) {
            clearPreviousFlag();
            cancelSleepTimer(getCurrentItem().getPlayPosition());
            recordHistory(getCurrentPosition());
            // The isPlaying check runs before playItem, so the flag reflects whether the previous
            // song was playing.
            player.playItem(getCurrentItem(), isPlaying() ? 1 : 8);
            if (queue.getCount() == 0) {
                stopAndExit(true);
            }
        }
        handleQueueResult(result);
        return result;
    }

    @Override
    public void onSettingChanged(IntHolder holder) {
        // The holder is forwarded unchanged, and its value also updates the saved progress.
        EventBus.getDefault().post(holder);
        history.updateProgress(holder.getValue());
        // Items still carrying a last-play time of 0 or -1 get their first stamp here, but only
        // while playing.
        if ((getCurrentItem().getLastPlayTime() == 0 || getCurrentItem().getLastPlayTime() == -1) && (isPlaying())) {
            getCurrentItem().setLastPlayTime(System.currentTimeMillis());
            history.saveItem(getCurrentItem());
        }
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** Replaces the queue with the given songs, keeping the current song's place where it still is. */
    public void setQueue(List<MediaItem> items) {
        // If the current item is not in the new list, indexOf returns a negative value and
        // Math.max turns it into 0, so the first song becomes current.
        handleQueueResult(queue.setItems(items, Math.max(0, MediaItemTagWriter.indexOf(items, getCurrentItem()))));
    }

    /** The queue was reordered in place: the notification and the widgets take the new order. */
    public void saveQueue() {
        updateNotification("saveQueue");
        updateWidget();
    }

    /**
     * The queue's result decides which events are sent.
     */
    public void moveItem(int from, int to) {
        handleQueueResult(queue.move(from, to));
    }

    /**
     * Whatever indexOf returns for an item not in the queue is passed to jumpTo unchanged.
     */
    public QueueResult playItem(MediaItem item) {
        List<MediaItem> items = queue.getItems();
        int index = MediaItemTagWriter.indexOf(items, item);
        return playIndex(index);
    }

    /**
     * Never returns null; a missing player display is replaced by a null display object.
     */
    public VideoDisplay getDisplay() {
        VideoDisplay display = player.getDisplay();
        return display == null ? SurfaceDisplay.createNullDisplay() : display;
    }

    @Override
    public void onPlaylistChanged(IntBox intBox) {
        // The box from the player is re-posted on the EventBus unchanged.
        EventBus.getDefault().post(intBox);
    }

    /**
     * On the main thread it returns the queue's result. From any other thread it reposts itself
     * and returns null, so callers there must accept a null result.
     */
    public QueueResult removeItems(final List<MediaItem> list) {
        if (ThreadUtil.isMainThread()) {
            QueueResult result = queue.removeItems(list);
            if (queue.getCount() == 0) {
                // An emptied queue drops the video surface before the player is told about the new
                // current item.
                setDisplay(SurfaceDisplay.createNullDisplay());
            }
            if (result.isCurrentChanged()) {
                clearPreviousFlag();
                cancelSleepTimer(getCurrentItem().getPlayPosition());
                recordHistory(getCurrentPosition());
                player.playItem(getCurrentItem(), isPlaying() ? 1 : 8);
            }
            // An empty queue stops playback and exits the app, checked whether or not the current
            // item changed.
            if (queue.getCount() == 0) {
                stopAndExit(true);
            }
            handleQueueResult(result);
            // A list event is forced even when the queue did not change, so lists still reload
            // after songs outside the queue are removed.
            if (!result.isListChanged()) {
                notifyMusicListChanged();
            }
            return result;
        }
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeItems(list);
            }
        });
        return null;
    }

    /**
     * Copies every field of the given item onto the matching queue entry via copyFrom; unlike
     * updateItemWith it does not switch to the main thread.
     */
    public QueueResult updateItem(MediaItem item) {
        QueueResult result = queue.update(item, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem) {
                existingItem.copyFrom(updatedItem);
            }
        });
        handleQueueResult(result);
        return result;
    }

    /**
     * Returns the live listener list itself, not a copy.
     */
    public List<ActivityListener> getListeners() {
        return this.listeners;
    }

    /** The open screens among the listeners. */
    public List<TrackedActivity> getActivities() {
        List<TrackedActivity> activities = new ArrayList<>();
        for (ActivityListener listener : listeners) {
            if (listener instanceof TrackedActivity) {
                activities.add((TrackedActivity) listener);
            }
        }
        return activities;
    }

    /**
     * Off the main thread the update is reposted, so the queue is only changed on the main thread.
     */
    public void updateItemWith(final MediaItem item, final MusicQueue.ItemUpdater<MediaItem> updater) {
        if (ThreadUtil.isMainThread()) {
            handleQueueResult(this.queue.update(item, updater));
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateItemWith(item, updater);
                }
            });
        }
    }

    /**
     * Copies all fields through copyFrom; the main-thread handling comes from updateItemsWith.
     */
    public void updateItems(List<MediaItem> items) {
        updateItemsWith(items, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem) {
                existingItem.copyFrom(updatedItem);
            }
        });
    }

    public void removeListener(ActivityListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The string is split into folder paths by ListUtils.splitToList before the queue is scanned.
     */
    public void removeMusicInFolder(final String folders) {
        List<String> strlist = ListUtils.splitToList(folders);
        removeMusicInFolders(strlist);
    }

    public int getQueueSize() {
        return this.queue.getCount();
    }

    public void removeMusicInFolders(final List<String> list) {
        if (Logger.enabled) Log.d("AudioController", "removeMusicInFolders");
        if (ThreadUtil.isMainThread()) {
            // An item is removed only if its folder path is exactly equal to one of the strings in
            // the list.
            QueueResult result = this.playlist.removeIf(new MusicQueue.ItemFilter<MediaItem>() {
                @Override
                public boolean matches(MediaItem item, int flags) {
                    return list.contains(FileUtil.getFolderPath(item.getPath()));
                }
            });
            // Unlike removeItems, no history is saved and an emptied queue does not stop playback
            // or exit the app.
            if (result.isCurrentChanged()) {
                clearPreviousFlag();
                cancelSleepTimer(getCurrentItem().getPlayPosition());
                player.playItem(getCurrentItem(), isPlaying() ? 1 : 8);
            }
            handleQueueResult(result);
            if (!result.isListChanged()) {
                notifyMusicListChanged();
            }
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    removeMusicInFolders(list);
                }
            });
        }
    }

    /**
     * The caller's list is extended with every queue item already marked filtered, so both sets
     * are removed by filterOut in one call.
     */
    public void filterItems(final List<MediaItem> musics) {
        if (ThreadUtil.isMainThread()) {

            if (musics != null) {
                List<MediaItem> list = this.queue.getItems();
                for (MediaItem item : list) {
                    if (item.isFiltered()) {
                        musics.add(item);
                    }
                }
            }

            // The playing state is read before filterOut, so the restart flag reflects the song
            // that was just filtered out.
            boolean playing = isPlaying();
            QueueResult result = this.playlist.filterOut(musics);
            if (result.isCurrentChanged()) {
                ToastUtil.showToast(
                        context, R.string.filter_playing_song_tips
                );
                // 4 is ORed onto the chosen base flag: playing gives 1|4 = 5, not playing gives
                // 8|4 = 12.
                player.playItem(getCurrentItem(), (playing ? 1 : 8) | 4);
            }
            handleQueueResult(result);
            if (!result.isListChanged()) {
                notifyMusicListChanged();
            }
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    filterItems(musics);
                }
            });
        }
    }

    /**
     * A null item is ignored. The queue stores item.copy() rather than the caller's object, and
     * refresh is true only when the display type was 0 and has just been replaced by a hidden
     * display.
     */
    public void enqueueItem(MediaItem item) {
        if (item != null) {
            VideoDisplay display = getDisplay();
            boolean refresh = false;
            if (display.getDisplayType() == 0) {
                setDisplay(SurfaceDisplay.createHiddenDisplay());
                refresh = true;
            }
            // The toast reports one added song before the queue is changed.
            ToastUtil.showToast(context, MediaItemTagWriter.formatMessage(context, R.string.enqueue_msg_count, 1));
            QueueResult result = queue.addItem(item.copy(), refresh);
            if (result.isCurrentChanged()) {
                clearPreviousFlag();
                cancelSleepTimer(getCurrentItem().getPlayPosition());
                recordHistory(getCurrentPosition());
                player.playItem(getCurrentItem(), 5);
            }
            handleQueueResult(result);
        }
    }

    /**
     * An empty list does nothing, not even the toast; otherwise each item is copied and the toast
     * shows the number of copies.
     */
    public void enqueueItems(List<MediaItem> list) {
        if (!list.isEmpty()) {
            List<MediaItem> copies = new ArrayList<>(list.size());
            for (MediaItem item : list) {
                copies.add(item.copy());
            }

            boolean refresh = false;
            if (this.getDisplay().getDisplayType() == 0) {
                this.setDisplay(SurfaceDisplay.createHiddenDisplay());
                refresh = true;
            }

            ToastUtil.showToast(this.context, MediaItemTagWriter.formatMessage(this.context, R.string.enqueue_msg_count, copies.size()));
            QueueResult result = this.queue.addItems(copies, refresh);
            if (result.isCurrentChanged()) {
                this.clearPreviousFlag();
                this.cancelSleepTimer(this.getCurrentItem().getPlayPosition());
                this.recordHistory(this.getCurrentPosition());
                this.player.playItem(this.getCurrentItem(), 5);
            }

            this.handleQueueResult(result);
        }
    }



    /**
     * The mode is applied to the queue and also persisted as its PlayModes code.
     */
    public void setPlayMode(PlayMode audioMode) {
        this.queue.setMode(audioMode);
        MusicPreferences.getSharedInstance().setPlayMode(PlayModes.modeCode(audioMode));
        updateNotification("setAudioMode");
        notifyModeChanged();
    }

    /**
     * Passed straight to the player, which decides whether a prepared item starts playing.
     */
    public void setPlayOnPrepared(boolean play) {
        player.setPlayOnPrepared(play);
    }

    public void seekTo(final int time, boolean enable) {
        player.seekTo(time, enable);
    }

    /**
     * The target is clamped at 0 but not at the song's length. Example: position 3000 with time
     * -5000 gives -2000, which is sent as 0.
     */
    public void seekBy(int time, boolean enable) {
        int position = player.getCurrentPosition() + time;
        if (position < 0) {
            position = 0;
        }
        if (Logger.enabled) Log.e("tomas", "seekBy :" + position);
        player.seekTo(position, enable);
    }

    /**
     * Posts the new display in a SourceHolder so views can attach to it after the player has it.
     */
    public void setDisplay(VideoDisplay videoDisplay) {
        player.setDisplay(videoDisplay);
        EventBus.getDefault().post(SourceHolder.create(videoDisplay));
    }

    public void setGaplessPlayback(boolean play) {
        player.setGaplessPlayback(play);
    }

    /** Fades the volume in and out on play and pause. */
    public void setVolumeFade(boolean fade) {
        player.setVolumeFade(fade);
    }

    /** Tells the lists that the folder settings changed (the hidden folders entry). */
    public void postFlagConfig(FlagConfig config) {
        EventBus.getDefault().post(config);
    }

    /**
     * Only acts while sleep-after-song is armed; it cancels the timer and shows a toast. Every
     * manual song change calls this, so skipping disarms the option.
     */
    public void cancelSleepTimer(int pos) {
        if (sleepAfterSong) {
            sleepAfterSong = false;
            SleepTimer.getInstance().cancel();
            ToastUtil.showToast(context, R.string.sleep_close);
        }
    }

    /**
     * Like cancelSleepTimer but finishes the timer instead of cancelling it, and shows no toast.
     */
    public void onSleepTimerFinished(int pos) {
        if (sleepAfterSong) {
            sleepAfterSong = false;
            SleepTimer.getInstance().finish();
        }
    }

    /**
     * A probe item carries the album id, name and art for matching, and the updater copies only
     * the art path onto matching queue items.
     */
    public void updateAlbum(AlbumData data) {
        MediaItem item = new MediaItem();
        item.setAlbumId(data.getAlbumId());
        item.setAlbum(data.getAlbumName());
        item.setAlbumArt(data.getArtPath());

        updateItemWith(item, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem) {
                existingItem.setAlbumArt(updatedItem.getAlbumArt());
            }
        });
    }

    /**
     * Every matching queue item gets the album's art path, whatever art the songs in the list
     * carry.
     */
    public void updateItemsAlbum(final List<MediaItem> songs, final AlbumData album) {
        if (Logger.enabled) Log.d("AudioController", "updateMusicSetAlbum");
        updateItemsWith(songs, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem) {
                existingItem.setAlbumArt(album.getArtPath());
            }
        });
    }

    /**
     * A null item or an id of -1 shows the empty-list toast and returns false.
     */
    public boolean toggleFavorite(MediaItem item) {
        if (item != null && item.getId() != -1) {
            // The flag is flipped on the caller's item first, then the database set with id 1 is
            // updated, and finally the matching queue entry is given the same flag.
            item.setFavorite(!item.isFavorite());
            if (item.isFavorite()) {
                MediaDatabase.addItemToSet(item.getId(), 1);
            } else {
                MediaDatabase.removeItemsFromSet(1, MediaItemTagWriter.toList(item));
            }
            updateItemWith(item, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem existingItem, MediaItem updatedItem) {
                    existingItem.setFavorite(updatedItem.isFavorite());
                }
            });
            notifyMusicListChanged();
            return true;
        } else {
            ToastUtil.showToast(context, R.string.list_is_empty);
            return false;
        }
    }

    /**
     * Same threading rule as updateItemWith, applied to the whole list in one queue update.
     */
    public void updateItemsWith(final List<MediaItem> list, final MusicQueue.ItemUpdater<MediaItem> updater) {
        if (ThreadUtil.isMainThread()) {
            handleQueueResult(this.queue.updateAll(list, updater));
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateItemsWith(list, updater);
                }
            });
        }
    }

    /**
     * The queue stores item.duplicate(). Flag 12 is used when the queue was empty before the
     * insert, and flag 5 otherwise.
     */
    public void insertNext(MediaItem item) {
        if (item != null) {
            int originalQueueSize = this.getQueueSize();
            boolean queueWasEmpty = originalQueueSize == 0;
            boolean enableShuffle = false;
            // enableShuffle is true only when the display type was 0 and has just been replaced by
            // a hidden display.
            if (this.getDisplay().getDisplayType() == 0) {
                this.setDisplay(SurfaceDisplay.createHiddenDisplay());
                enableShuffle = true;
            }

            ToastUtil.showToast(this.context, MediaItemTagWriter.formatMessage(this.context, R.string.enqueue_msg_count, 1));
            QueueResult result = this.queue.insertNext(item.duplicate(), enableShuffle);
            if (result.isCurrentChanged()) {
                this.clearPreviousFlag();
                this.cancelSleepTimer(this.getCurrentItem().getPlayPosition());
                this.recordHistory(this.getCurrentPosition());
                this.player.playItem(this.getCurrentItem(), queueWasEmpty ? 12 : 5);
            }

            this.handleQueueResult(result);
        }
    }

    /**
     * Same pattern as insertNext for several items. The random-insert option stays true only when
     * the display type was 0, and the items go into playlist, which is the same queue.
     */
    public void insertNextItems(List<MediaItem> list) {
        if (!list.isEmpty()) {
            int originalQueueSize = this.getQueueSize();
            boolean queueWasEmpty = originalQueueSize == 0;
            boolean enableRandomInsert = true;
            List<MediaItem> resultList = new ArrayList<>(list.size());
            for (MediaItem item : list) {
                resultList.add(item.duplicate());
            }

            if (this.getDisplay().getDisplayType() == 0) {
                this.setDisplay(SurfaceDisplay.createHiddenDisplay());
            } else {
                enableRandomInsert = false;
            }

            ToastUtil.showToast(this.context, MediaItemTagWriter.formatMessage(this.context, R.string.enqueue_msg_count, resultList.size()));
            QueueResult result = this.playlist.insertNexts(resultList, enableRandomInsert);
            if (result.isCurrentChanged()) {
                this.clearPreviousFlag();
                this.cancelSleepTimer(this.getCurrentItem().getPlayPosition());
                this.recordHistory(this.getCurrentPosition());
                this.player.playItem(this.getCurrentItem(), queueWasEmpty ? 12 : 5);
            }

            this.handleQueueResult(result);
        }
    }

    /**
     * The value goes to player.setPitch and, when isVolumeLeft is true, is saved with
     * setPlayPitch. Listeners then get a Change with type 1, built from volumeLeft of this value
     * and volumeRight of getVolume.
     */
    public void setVolume(final float volume, boolean isVolumeLeft) {
        player.setPitch(volume);
        if (isVolumeLeft) {
            MusicPreferences.getSharedInstance().setPlayPitch(volume);
        }
        int volume1_8 = VolumeState.volumeLeft(volume);
        int volume2_8 = VolumeState.volumeRight(getVolume());
        notifyListeners(new VolumeState.Change(volume1_8, volume2_8, 1));
    }

    /**
     * The speed is applied to the player and recorded in SpeedStats, saved only when flag is true,
     * and then posted as a FloatHolder. Listeners get a Change with type 2, built from the current
     * pitch and this speed.
     */
    public void setSpeed(final float speed, boolean flag) {
        player.setSpeed(speed);
        SpeedStats.getInstance().record(0, speed);
        if (flag) {
            MusicPreferences.getSharedInstance().setPlaySpeed(speed);
        }
        EventBus.getDefault().post(FloatHolder.create(speed));
        notifyListeners(new VolumeState.Change(VolumeState.volumeLeft(getPitch()), VolumeState.volumeRight(speed), 2));
    }

    public void setToneControl(final float speed, final float pitch, final boolean saveSpeed) {
        player.setToneControl(speed, pitch, saveSpeed);
    }

    /**
     * Flag 2 becomes flag 4 inside playListInternal when song replay is enabled.
     */
    public void playList(List<MediaItem> list, int index) {
        playListMode(list, index, 2);
    }

    /**
     * A null item list is loaded from the set, and the item's index in it decides where playback
     * starts.
     */
    public void playFrom(MediaSet set, List<MediaItem> items, MediaItem item, int flags) {
        playFromItem(items == null ? loadItems(set) : items, item, flags);
    }

    public void playListFrom(List<MediaItem> list, MediaItem item) {
        playFromItem(list, item, 2);
    }

    public void playListMode(List<MediaItem> list, int index, int flags) {
        playListInternal(list, index, flags, false);
    }

    /**
     * A null list keeps the queue and only selects the index, while a non-null list replaces the
     * queue's items. With preservePosition set, the sleep-after-song option survives the change.
     */
    public void playListInternal(final List<MediaItem> list, final int index, int flags, boolean preservePosition) {
        if (ThreadUtil.isMainThread()) {
            setDisplay(SurfaceDisplay.createHiddenDisplay());
            // With song replay enabled, flag 2 is swapped for flag 4 and flag 4 is always set
            if (MusicPreferences.getSharedInstance().isReplaySong()) {
                if (FlagUtil.hasFlag(flags, 2)) {
                    flags = FlagUtil.removeFlag(flags, 2);
                    flags = FlagUtil.setFlag(flags, 4, 1);
                } else {
                    flags = FlagUtil.addFlag(flags, 4);
                }
            }

            // The flags have already been adjusted for replay mode at this point, so playItem
            // receives the final value.
            QueueResult result = list == null ? this.queue.selectIndex(index) : this.queue.replaceItems(list, index);
            if (result.isCurrentChanged()) {
                this.clearPreviousFlag();
                if (!preservePosition) {
                    this.cancelSleepTimer(this.getCurrentItem().getPlayPosition());
                }

                this.recordHistory(this.getCurrentPosition());
                this.player.playItem(this.getCurrentItem(), flags);
            }

            this.handleQueueResult(result);
        } else {
            // The flags are copied into a final local so the reposted call uses the
            // replay-adjusted value.
            final int finalFlags = flags;
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    playListMode(list, index, finalFlags);
                }
            });
        }
    }

    /**
     * An item that is not found starts playback at index 0. With null items the lookup uses the
     * current queue and playListMode only reselects within it.
     */
    public void playFromItem(List<MediaItem> items, MediaItem item, int flags) {
        int index = items == null ? MediaItemTagWriter.indexOfOrDefault(this.queue.getItems(), item, 0)
                : MediaItemTagWriter.indexOfOrDefault(items, item, 0);
        this.playListMode(items, index, flags);
    }

    /**
     * Changes the flags in memory only, with no database writes. The music-changed event is sent
     * only if the current item's flag actually changed, e.g. current false and enabled true; the
     * list event is always sent.
     */
    public void setAllFavorite(boolean enabled) {
        List<MediaItem> items = playlist.getItems();
        boolean result = getCurrentItem().isFavorite() != enabled;
        for (MediaItem item : items) {
            if (item.isFavorite() != enabled) {
                item.setFavorite(enabled);
            }
        }
        if (result) {
            notifyMusicChanged(getCurrentItem());
        }
        notifyMusicListChanged();
    }


    /**
     * Only arms the option; passing false has no effect, and disarming happens through
     * cancelSleepTimer, onSleepTimerFinished or the next completion.
     */
    public void setSleepAfterSong(boolean sleep) {
        if (sleep) {
            this.sleepAfterSong = true;
        }
    }

    /**
     * The speed is always saved, since saveSpeed is passed as true.
     */
    public void setSpeedAndPitch(float speed, float pitch) {
        setToneControl(speed, pitch, true);
    }

    public float getSpeed() {
        return player.getSpeed();
    }

    /**
     * The music player's loop flag, turned on by PlaybackManager.enableLoop and off when the
     * video player takes over.
     */
    public boolean isLooping() {
        return looping;
    }

    /**
     * Only stores the value for isLooping; the player is not changed here.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
