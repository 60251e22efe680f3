/*
 * Coordinates one BassPlayer2 engine, one MusicQueue of MediaItems, and the app's notification,
 * widget, floating window and playback history. Commands such as next, previous, play list and
 * remove first change the queue, then load the queue's current item into the engine, then pass the
 * QueueResult to handleResult, which posts EventBus events, refreshes the notification and widget,
 * and sends media broadcasts. The engine reports back through the ItemListener callbacks
 * (completion, progress, item change, play state, error), which move the queue on or rewind the
 * current item. Many mutating calls repost themselves to the main thread when called from
 * elsewhere. The stopAfterTrack flag is shared with SleepTimer2.
 */
package app.player2;

import app.player.AudioTrackInfo;
import app.player.BassPlayer2;
import app.player.CompleteInfo;
import app.player.SurfaceDisplay;
import app.player.VideoDisplay;

import app.audio.AudioController;
import app.equalizer.EqualizerManager;
import audiofx.PreferenceStore;
import bus.EventBus;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.holder.BoolFlag;
import app.holder.BoolHolder;
import app.holder.BoolValue;
import app.holder.ExternalArgBox;
import app.holder.FloatHolder;
import app.holder.FlagState;
import app.holder.IntHolder;
import app.holder.MediaItemHolder;
import app.holder.SourceHolder;
import app.mediastore.MediaDatabase;
import app.media.PlayerSettings;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.stats.SpeedStats;
import app.task.DelayedTaskRunner;
import app.task.ThreadUtil;
import app.util.AppContext;
import util.MainThreadExecutor;
import app.util.Logger;
import com.lb.library.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.floating.VideoFloatingHelper;
import com.prisario.mediaplayer.service.MusicPlayService;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoPlaybackController implements BassPlayer2.ItemListener {

    /**
     * Single static instance; it keeps the Context taken from AppContext, so the lint warning
     * about a static Context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoPlaybackController instance;

    private Context appContext;
    /**
     * Inclusive progress range checked by isInRange; setVideoMode(false) resets both ends to 0.
     */
    private int rangeStart;
    private int rangeEnd;

    /**
     * Only stored and posted as a BoolFlag event here; readers use isVideoMode.
     */
    private boolean videoMode;

    /**
     * Created on the first showFloating call; the other floating methods do nothing while it is
     * null.
     */
    private VideoFloatingHelper floatingHelper;
    /**
     * Set through setStopAfterTrack, used up once in onPositionUpdated, and cleared by
     * cancelStopAfterTrack.
     */
    private boolean stopAfterTrack;
    private PlayHistory playHistory;
    private String sourceTag = "";

    /**
     * Set by playPrevious and cleared by every other item change and by track completion.
     */
    private boolean skipBackPending;

    private final BassPlayer2 playerEngine;

    /**
     * Runs play(); pause() removes it from the main-thread executor so a play that is still queued
     * does not start after pausing.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * mainQueue never changes, and activeQueue currently refers to the same queue; getDefaultMode
     * reads the first and getPlayMode reads the second.
     */
    private final MusicQueue<MediaItem> mainQueue;
    private MusicQueue<MediaItem> activeQueue;

    /**
     * The controller registers itself with the engine right after creating it, so engine callbacks
     * reach the ItemListener methods below.
     */
    private VideoPlaybackController() {
        mainQueue = new MusicQueue<>(PlayModes.currentVideoMode());
        activeQueue = mainQueue;
        playerEngine = new BassPlayer2();
        playerEngine.addCallback(this);
        appContext = AppContext.getInstance().getContext();
        playHistory = new PlayHistory();
        sourceTag = "";
    }

    /**
     * Failed results and results that change nothing are ignored. A list change posts a list
     * event, and refreshes the widget only when the item stayed the same, because
     * notifyItemChanged refreshes it for item changes. An item change refreshes the notification,
     * posts MusicChangedEvent and sends the metadata broadcast.
     */
    private void handleResult(MusicQueue.QueueResult result) {
        if (Logger.DEBUG) {
            Log.v("VideoController", result.toString());
        }
        if (!result.isSuccess()) {
            return;
        }
        if (!result.isListChanged() && !result.isItemChanged()) {
            return;
        }
        if (result.isListChanged()) {
            notifyMusicListChanged();
            if (!result.isItemChanged()) {
                updateWidget();
            }

        }
        if (result.isItemChanged()) {
            MediaItem currentItem = getCurrentItem();
            updateNotification("handleQueueResult");
            notifyItemChanged(currentItem);
            broadcastMetaChanged(currentItem);
        }
    }


    /**
     * Sent only for audio items, using the public com.android.music action and extra names that
     * outside receivers look for.
     */
    private void broadcastMetaChanged(MediaItem info) {
        if (info.isAudio()) {
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("id", info.getId());
            intent.putExtra("track", info.getTitle());
            intent.putExtra("album", info.getAlbum());
            intent.putExtra("artist", info.getArtist());
            intent.putExtra("duration", info.getDuration());
            intent.putExtra("package", appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Same fields as broadcastMetaChanged plus the playing flag; also audio only.
     */
    private void broadcastPlayStateChanged(MediaItem info, boolean isPlay) {
        if (info.isAudio()) {
            Intent intent = new Intent("com.android.music.playstatechanged");
            intent.putExtra("id", info.getId());
            intent.putExtra("track", info.getTitle());
            intent.putExtra("album", info.getAlbum());
            intent.putExtra("artist", info.getArtist());
            intent.putExtra("duration", info.getDuration());
            intent.putExtra("package", appContext.getPackageName());
            intent.putExtra("playing", isPlay);
            appContext.sendBroadcast(intent);
        }
    }

    private void notifyModeChanged() {
        if (Logger.DEBUG) {
            Log.v("VideoController", "notifyModeChanged");
        }
        EventBus.getInstance().post(ExternalArgBox.create(getPlayMode()));
        updateWidget();
    }

    /**
     * A null set is replaced with MediaSet(-1), and the last argument is true exactly when the set
     * id is negative.
     */
    private List<MediaItem> loadSetItems(MediaSet set) {
        if (set == null) {
            set = new MediaSet(-1);
        }
        return MediaDatabase.getItemsInSet(1, set, set.getId() < 0);
    }

    private void clearSkipBackPending() {
        if (skipBackPending) {
            skipBackPending = false;
        }
    }

    /**
     * An empty queue is filled with the items from loadSetItems(null), and playback starts at
     * index 0, before next or previous is applied.
     */
    private void ensureQueueLoaded() {
        if (activeQueue.totalSize() == 0) {
            playList(loadSetItems(null), 0);
        }
    }

    public static VideoPlaybackController getInstance() {
        if (instance == null) {
            synchronized (VideoPlaybackController.class) {
                if (instance == null) {
                    instance = new VideoPlaybackController();
                }
            }
        }
        return instance;
    }

    public int getCurrentItemHeight() {
        return playerEngine.getCurrentItemHeight();
    }

    /**
     * The position is saved first, while the engine still holds the item. The exit command is sent
     * from the pause callback, so the service is only told to exit after the pause completes, and
     * only when stopService is true.
     */
    public void stopAndMaybeExit(boolean stopService) {
        saveHistory(getCurrentPosition(), "stop");
        cancelStopAfterTrack();
        MusicPlayer.getInstance().setActive(false);
        playerEngine.pauseAsyncWithCallback(new Runnable() {
            @Override
            public void run() {
                if (stopService) {
                    MusicPlayService.sendCommand(appContext, "opraton_action_exit");
                }
            }
        });
    }

    public void playNext() {
        if (Logger.DEBUG) {
            Log.d("VideoController", "next");
        }
        ensureQueueLoaded();
        // The argument false marks this as a user skip; completion and error paths pass true.
        MusicQueue.QueueResult result = this.activeQueue.next(false);
        if (result.isItemChanged()) {
            clearSkipBackPending();
            // Saved before engine.play, so the position is stored against the item being left,
            // which the engine still holds.
            saveHistory(getCurrentPosition(), "next");
        }
        // The current item is loaded and started even when the queue did not move, for example
        // when next reports no change.
        this.playerEngine.play(getCurrentItem(), true);
        if (result.isItemChanged()) {
            handleResult(result);
        }
    }

    public void playPrevious() {
        if (Logger.DEBUG) {
            Log.d("VideoController", "previous");
        }
        ensureQueueLoaded();
        MusicQueue.QueueResult result = activeQueue.previous();
        if (result.isItemChanged()) {
            skipBackPending = true;
            saveHistory(getCurrentPosition(), "previous");
        }
        playerEngine.play(getCurrentItem(), true);
        if (result.isItemChanged()) {
            handleResult(result);
        }
    }

    /**
     * Never returns null: with no current queue item it returns an empty placeholder built from
     * getDefaultId (1).
     */
    public MediaItem getCurrentItem() {
        MediaItem current = activeQueue.getCurrentItem();
        return current == null ? MediaItem.createEmpty(getDefaultId()) : current;
    }

    public void playListAt(final List<MediaItem> items, final int index, final boolean play) {
        playListInternal(items, index, play, false);
    }

    /**
     * A null list selects index in the existing queue; otherwise the queue is replaced with items,
     * starting at index. keepStopAfterTrack true keeps a pending stop-after-track request alive
     * across the switch.
     */
    public void playListInternal(final List<MediaItem> items, final int index, final boolean play, final boolean keepStopAfterTrack) {
        if (ThreadUtil.isMainThread()) {
            MusicQueue.QueueResult result;
            if (items == null) {
                result = activeQueue.select(index);
            } else {
                result = activeQueue.setItems(items, index);
            }
            // The engine is switched only when the current item changed or the engine holds no
            // item (released when the player screen closed), and list-only changes just notify.
            if (result.isItemChanged() || playerEngine.getCurrentItem() == null) {
                clearSkipBackPending();
                if (!keepStopAfterTrack) {
                    cancelStopAfterTrack();
                }
                playerEngine.play(getCurrentItem(), play);
            }
            handleResult(result);
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playListInternal(items, index, play, keepStopAfterTrack);
            }
        });
    }

    /**
     * The start index comes from MediaItemTagWriter.positionOf over the given list, or over the
     * active queue when items is null.
     */
    public void playItemInList(final List<MediaItem> items, final MediaItem item, final boolean play) {
        playListAt(items, (items == null) ? MediaItemTagWriter.positionOf(activeQueue.getItems(), item, 0) : MediaItemTagWriter.positionOf(items, item, 0), play);
    }

    /**
     * Uses positionOfSame for the lookup and keeps the stop-after-track request, unlike
     * playItemInList.
     */
    public void playItemInListKeepTimer(final List<MediaItem> items, final MediaItem item, final boolean play) {
        playListInternal(items, (items == null) ? MediaItemTagWriter.positionOfSame(activeQueue.getItems(), item, 0) : MediaItemTagWriter.positionOfSame(items, item, 0), play, true);
    }

    /**
     * Stores timeMs against the engine's current item, which can differ from the queue's current
     * item right after a queue move; the state text is not passed on.
     */
    public void saveHistory(final int timeMs, final String state) {
        playHistory.savePosition(playerEngine.getCurrentItem(), timeMs);
    }

    public MusicQueue.QueueResult removeItem(final MediaItem item) {
        return removeItemAt(MediaItemTagWriter.indexOf(activeQueue.getItems(), item));
    }

    /**
     * Runs on the calling thread. Removing the current item loads the new current item and keeps
     * the current playing state; if the queue becomes empty, playback stops and the service is
     * told to exit.
     */
    public MusicQueue.QueueResult removeItemAt(final int index) {
        MusicQueue.QueueResult result = activeQueue.removeAt(index);
        if (result.isItemChanged()) {
            clearSkipBackPending();
            cancelStopAfterTrack();
            saveHistory(getCurrentPosition(), "removeMusic");
            playerEngine.play(getCurrentItem(), isPlaying());
            if (activeQueue.size() == 0) {
                stopAndMaybeExit(true);
            }
        }
        handleResult(result);
        return result;
    }

    /**
     * Called off the main thread, the work is reposted there and this returns null, so callers on
     * other threads get no result.
     */
    public MusicQueue.QueueResult removeItems(final List<MediaItem> items) {
        if (ThreadUtil.isMainThread()) {
            MusicQueue.QueueResult result = activeQueue.removeAll(items);
            // An empty queue detaches the display and stops without exiting the service; the
            // engine loads a new item only when a display (type not 0) is attached.
            if (activeQueue.size() == 0) {
                setDisplay(SurfaceDisplay.createNullDisplay());
                stopAndMaybeExit(false);
            }
            if (result.isItemChanged()) {
                clearSkipBackPending();
                cancelStopAfterTrack();
                saveHistory(getCurrentPosition(), "removeMusic");
                if (getDisplay().getDisplayType() != 0) {
                    playerEngine.play(getCurrentItem(), isPlaying());
                }
            }
            handleResult(result);
            // A list event is posted even when the result does not flag a list change, so list
            // screens refresh after every bulk removal.
            if (!result.isListChanged()) {
                notifyMusicListChanged();
            }
            return result;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                removeItems(items);
            }
        });
        return null;
    }

    public void updateItem(final MediaItem item, final MusicQueue.ItemUpdater<MediaItem> itemUpdater) {
        if (ThreadUtil.isMainThread()) {
            handleResult(activeQueue.updateItem(item, itemUpdater));
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateItem(item, itemUpdater);
            }
        });
    }

    public void updateItemsWith(final List<MediaItem> items, final MusicQueue.ItemUpdater<MediaItem> itemUpdater) {
        if (ThreadUtil.isMainThread()) {
            handleResult(activeQueue.updateItems(items, itemUpdater));
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateItemsWith(items, itemUpdater);
            }
        });
    }

    /**
     * Each queued copy of a matching item takes all fields from the given item through copyFrom.
     */
    public void updateItems(final List<MediaItem> items) {
        updateItemsWith(items, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem) {
                existingItem.copyFrom(updatedItem);
            }
        });
    }

    public void notifyItemChanged(MediaItem item) {
        if (Logger.DEBUG) {
            Log.v("VideoController", "notifyMusicChanged");
        }
        EventBus.getInstance().post(MusicChangedEvent.create(item));
        updateWidget();
    }

    public int getCurrentItemWidth() {
        return this.playerEngine.getCurrentItemWidth();
    }

    public AudioTrackInfo getEngineConfig() {
        return playerEngine.getTrackSelector();
    }

    public boolean isPlaying() {
        return playerEngine.isPlaying();
    }

    public void notifyMusicListChanged() {
        if (Logger.DEBUG) {
            Log.v("VideoController", "notifyMusicListChanged");
        }
        // Posted with -1 for both arguments, as the only list event this class sends.
        EventBus.getInstance().post(MusicListChangedEvent.create(-1, -1));
    }

    /**
     * Both ends count: with a range of 10 to 20, progress 10 and 20 give true and 21 gives false.
     */
    public boolean isInRange(int progress) {
        return progress >= rangeStart && progress <= rangeEnd;
    }

    /**
     * Only display type 3 keeps a notification; for any other type, a running service is told to
     * exit. The mode text is not used.
     */
    public void updateNotification(String mode) {
        if (getDisplay().getDisplayType() == 3) {
            MusicPlayService.sendCommand(appContext, "ACTION_UPDATE_NOTIFICATION");
        } else if (MusicPlayService.isRunning()) {
            MusicPlayService.sendCommand(appContext, "opraton_action_exit");
        }
    }

    /**
     * After the release, the engine holds no item, which lets playListInternal reload the same
     * queue item.
     */
    public void refreshEngine() {
        playerEngine.releaseAsync();
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }


    public void setFloatingShown(boolean shown) {
        if (floatingHelper != null) {
            floatingHelper.setFocusable(shown);
        }
    }

    /**
     * Compares with getCurrentItem, so with an empty queue the comparison is against the
     * placeholder item.
     */
    public boolean isCurrentItem(MediaItem mediaItem) {
        return Objects.equals(getCurrentItem(), mediaItem);
    }

    public PlayMode getDefaultMode() {
        return mainQueue.getPlayMode();
    }

    public PlayMode getPlayMode() {
        return activeQueue.getPlayMode();
    }


    public void updateWidget() {
        if (Logger.DEBUG) {
            Log.v("VideoController", "updateWidget");
        }
        // Sent 50 ms later under the key updateWidget rather than right away.
        DelayedTaskRunner.schedule("updateWidget", new Runnable() {
            @Override
            public void run() {
                if (Logger.DEBUG) {
                    Log.v("VideoController", "updateWidget2");
                }
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                intent.setPackage(appContext.getPackageName());
                // Widget receivers get the update even while the package is stopped.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                appContext.sendBroadcast(intent);
            }
        }, 50L);
    }

    /**
     * Never returns null; without an engine action a null-display object is returned.
     */
    public VideoDisplay getDisplay() {
        VideoDisplay current = playerEngine.getCurrentAction();
        return current == null ? SurfaceDisplay.createNullDisplay() : current;
    }

    /**
     * Unlike setSpeed, this neither saves the speed in PlayerSettings nor records it in
     * SpeedStats.
     */
    public void setDoubleSpeed() {
        playerEngine.setSpeed(2.0F);
        EventBus.getInstance().post(FloatHolder.create(2.0F));
    }

    public void setVideoMode(boolean isVideo) {
        if (!isVideo) {
            this.rangeEnd = 0;
            this.rangeStart = 0;
        }
        this.videoMode = isVideo;
        EventBus.getInstance().post(BoolFlag.create(isVideo));
    }

    public boolean isVideoMode() {
        return this.videoMode;
    }

    public int getQueueCount() {
        return activeQueue.size();
    }

    public int getCurrentPosition() {
        return playerEngine.getCurrentPosition();
    }

    public float getPlaybackSpeed() {
        return playerEngine.getSpeed();
    }

    public void pause() {
        MainThreadExecutor.getInstance().removeCallbacks(stopTask);
        playerEngine.pauseAsync();
        EventBus.getInstance().post(new FlagState(false));
    }

    /**
     * Re-posts the play state so the open player screens apply the follow-sleep setting, which their
     * handlers read from PlayerSettings.
     */
    public void setFollowSleep(boolean followSleep) {
        EventBus.getInstance().post(new FlagState(isPlaying()));
    }

    public void play() {
        playerEngine.playAsync();
        EventBus.getInstance().post(new FlagState(false));
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void closeFloating() {
        if (floatingHelper != null) {
            floatingHelper.refreshLayout();
        }
    }

    public void hideFloating() {
        if (floatingHelper != null) {
            floatingHelper.release();
        }
    }

    /**
     * Does nothing unless the flag is set, so only the first of several calls cancels the sleep
     * timer and shows the toast.
     */
    public void cancelStopAfterTrack() {
        if (stopAfterTrack) {
            stopAfterTrack = false;
            SleepTimer2.getInstance().cancelSleep();
            ToastUtil.show(appContext, R.string.sleep_close);
        }
    }

    public boolean isStopAfterTrack() {
        return stopAfterTrack;
    }

    public void setStopAfterTrack(){
        stopAfterTrack = true;
    }

    public void playListFromItem(List<MediaItem> items, MediaItem item) {
        playItemInList(items, item, true);
    }

    public boolean isSpeedEnabled() {
        return EqualizerManager.getInstance().isEnabled();
    }

    /**
     * Only acts while the equalizer is enabled; speed and pitch are saved as 1 and then read back
     * from EqualizerManager before being applied to the engine.
     */
    public void resetSpeed() {
        if (isSpeedEnabled()) {
            EqualizerManager.getInstance().setSpeed(1f, true);
            EqualizerManager.getInstance().setPitch(1f, true);
            setSpeedAndPitch(EqualizerManager.getInstance().getSpeed(), EqualizerManager.getInstance().getPitch());
        }
    }

    public void setDisplay(VideoDisplay display) {
        // The display is handed to the engine before the notification refresh, so
        // updateNotification sees the new display type.
        playerEngine.runOnPlayer(display);
        updateNotification("setDisplay");
        EventBus.getInstance().post(SourceHolder.create(display));
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setPlayOrder(int repeat) {
        playerEngine.selectTrack(repeat);
    }

    public int getQueueIndex() {
        return activeQueue.getCurrentIndex();
    }

    /**
     * true returns whatever activeQueue.getItems() returns; false wraps it in a new ArrayList that
     * the caller can change without changing the queue.
     */
    public List<MediaItem> getPlayQueue(boolean shared) {
        return shared?activeQueue.getItems():new ArrayList<>(activeQueue.getItems());}

    public void playList(List<MediaItem> items, int index) {
        playListAt(items, index, true);
    }

    /**
     * A null item or an id of -1 shows the empty-list toast and returns false. Otherwise the
     * favorite flag is flipped, set 3 in the database is updated, and only the flag is copied onto
     * the queued copies of the item.
     */
    public boolean toggleFavorite(MediaItem item) {
        if (item != null && item.getId() != -1) {
            item.setFavorite(!item.isFavorite());
            if (item.isFavorite()) {
                MediaDatabase.addItemToSet(item.getId(), 3);
            } else {
                MediaDatabase.removeItemsFromSet(3, MediaItemTagWriter.asList(item));
            }
            updateItem(item, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem info, MediaItem newInfo) {
                    info.setFavorite(newInfo.isFavorite());
                }
            });
            notifyMusicListChanged();
            return true;
        }
        ToastUtil.show(appContext, R.string.list_is_empty);
        return false;
    }

    public void seekTo(int position) {
        playerEngine.seekAsync(position);
    }

    /**
     * The mode is applied to the active queue and saved as its PlayModes code before listeners are
     * told.
     */
    public void setPlayMode(final PlayMode playMode) {
        activeQueue.setPlayMode(playMode);
        PlayerSettings.getInstance().setPlayMode(PlayModes.modeCode(playMode));
        updateNotification("setVideoMode");
        notifyModeChanged();
    }

    public int getDefaultId() {
        return 1;
    }

    /**
     * close true also saves the speed in PlayerSettings; AudioController listeners get a change
     * with volume fixed at 1.0.
     */
    public void setSpeed(final float speed, final boolean close) {
        playerEngine.setSpeed(speed);
        SpeedStats.getInstance().record(1, speed);
        if (close) {
            PlayerSettings.getInstance().setPlaySpeed(speed);
        }
        EventBus.getInstance().post(FloatHolder.create(speed));
        AudioController.getInstance().notifyListeners(new VolumeState.Change(VolumeState.fromVolume(1.0f), VolumeState.fromSpeed(speed), 2));
    }

    public void setSpeedAndPitch(final float speed, final float pitch) {
        // Speed and pitch go to the engine through setVolume.
        playerEngine.setVolume(speed, pitch);
    }

    /**
     * Muting sets both values to 0 in EqualizerManager and then applies what it reports back.
     */
    public void setSpeedZero() {
        EqualizerManager.getInstance().setSpeed(0.0f, true);
        EqualizerManager.getInstance().setPitch(0.0f, true);
        setSpeedAndPitch(EqualizerManager.getInstance().getSpeed(), EqualizerManager.getInstance().getPitch());
    }

    /**
     * When unmuting, the MusicPlayer volume is restored only if it is 0, and then resetSpeed sets
     * speed and pitch back to 1.
     */
    public void setMuted(boolean mute) {
        if (mute) {
            setSpeedZero();
        } else {
            if (isMuted()) {
                MusicPlayer.getInstance().restoreVolume();
            }
            resetSpeed();
        }
    }

    public boolean isMuted() {
        return MusicPlayer.getInstance().getVolume() == 0;
    }

    public void moveItem(int fromPosition, int toPosition) {
        handleResult(activeQueue.move(fromPosition, toPosition));
    }

    /**
     * Used after playback errors: the failed item's position is saved as 0, and the next item is
     * loaded without starting, because play gets false.
     */
    public void playNextWithError(final boolean auto) {
        if (Logger.DEBUG) {
            Log.d("VideoController", "next");
        }
        ensureQueueLoaded();
        MusicQueue.QueueResult result = activeQueue.next(auto);
        if (result.isItemChanged()) {
            clearSkipBackPending();
            saveHistory(0, "error");
        }
        playerEngine.play(getCurrentItem(), false);
        if (result.isItemChanged()) {
            handleResult(result);
        }
    }


    public void showFloating(boolean enable) {
        if (floatingHelper == null) {
            floatingHelper = new VideoFloatingHelper();
        }
        floatingHelper.show(enable);
    }

    /**
     * Resets when called for play, or when not muted, so a muted state survives the other calls.
     */
    public void resetSpeedIfNeeded(boolean onPlay) {
        if (onPlay || !isMuted()) {
            resetSpeed();
        }
    }

    /**
     * The engine's end-of-track callback: the full duration is saved as the position, and a
     * pending stop-after-track request is used up here to run the sleep timeout instead of
     * advancing.
     */
    @Override
    public void onPositionUpdated() {
        saveHistory(getCurrentItem().getDuration(), "onCompleted");
        clearSkipBackPending();
        if (stopAfterTrack) {
            stopAfterTrack = false;
            SleepTimer2.getInstance().onSleepTimeout();
            return;
        }
        // Without a display or in mode type 4 the current item is rewound instead of advancing
        final boolean replayCurrent = getDisplay().getDisplayType() == 0 || PlayModes.modeCode(getPlayMode()) == 4;
        if (replayCurrent) {
            this.playerEngine.play(getCurrentItem(), false);
            this.playerEngine.seekAsync(0);
            handleResult(MusicQueue.QueueResult.of(true, false));
            return;
        }
        // For a video in mode code 1 with auto-play-next off, playback stops at the end, and a
        // BoolValue(false) event tells listeners.
        final boolean isSingleLoopOff = getCurrentItem().isVideo() && PlayModes.modeCode(getPlayMode()) == 1;
        if (isSingleLoopOff && !PlayerSettings.getInstance().isAutoPlayNext()) {
            EventBus.getInstance().post(new BoolValue(false));
            saveHistory(getCurrentItem().getDuration(), "onCompleted");
            return;
        }
        // true marks an automatic advance. When the queue cannot advance, the current item is
        // reloaded paused, and QueueResult.of(true, false) replaces the failed result before
        // handleResult.
        MusicQueue.QueueResult result = activeQueue.next(true);
        if (result.isSuccess()) {
            this.playerEngine.play(getCurrentItem(), true);
        } else {
            this.playerEngine.play(getCurrentItem(), false);
            result = MusicQueue.QueueResult.of(true, false);
        }
        handleResult(result);
    }

    @Override
    public void onProgress(int type, int size) {
        EventBus.getInstance().post(IntHolder.create(size));
        // The same size value goes to the event bus and to the history's progress.
        this.playHistory.updateProgress(size);
    }

    @Override
    public void onItemChanged(MediaItem item) {
        EventBus.getInstance().post(MediaItemHolder.create(item, true));
        // The last-play time is set before the item is added to history.
        item.setLastPlayTime(System.currentTimeMillis());
        playHistory.addItem(item);
    }

    /**
     * Saves the flag, refreshes notification and widget, posts an event and broadcasts the state,
     * always on the main thread; calls from other threads are reposted.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if (ThreadUtil.isMainThread()) {
            PreferenceStore.setPlaying(playing);
            updateNotification("onPlayStateChanged");
            updateWidget();
            EventBus.getInstance().post(BoolHolder.create(playing));
            broadcastPlayStateChanged(getCurrentItem(), playing);
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onPlayingChanged(playing);
            }
        });
    }


    /**
     * The engine's error report. A toast naming the item is chosen by error code (2: format, 1:
     * missing, otherwise generic) and is skipped for an untitled item; 2000 ms later the queue may
     * advance.
     */
    @Override
    public void onComplete(CompleteInfo completeInfo) {
        final MediaItem item = completeInfo.getMediaItem();
        if (!TextUtils.isEmpty(item.getTitle())) {
            String message = null;
            if (completeInfo.getError() == 2) {
                message = this.appContext.getString(R.string.invalid_music_format, item.getTitle());
            } else if (completeInfo.getError() == 1) {
                message = this.appContext.getString(R.string.invalid_music_not_exists, item.getTitle());
            } else {
                message = this.appContext.getString(R.string.invalid_music, item.getTitle());
            }
            ToastUtil.showText(this.appContext, message);
        }

        DelayedTaskRunner.schedule("TAG_PLAY_NEXT", new Runnable() {
            @Override
            public void run() {
                saveHistory(0, "error");
                if (getDisplay().getDisplayType() == 1) {
                    // Display type 1 with at most one queued item and a mode code other than 0
                    // only posts BoolValue(true); otherwise it skips ahead.
                    if (getQueueCount() <= 1 && PlayModes.modeCode(getPlayMode()) != 0) {
                        EventBus.getInstance().post(new BoolValue(true));
                    } else {
                        playNextWithError(true);
                    }
                }
                // Example: display type 3, one queued item and mode code 1 does nothing, while
                // mode code 0 or two or more items skip to the next item.
                if (getDisplay().getDisplayType() == 3 && (getQueueCount() > 1 || PlayModes.modeCode(getPlayMode()) == 0)) {
                    playNextWithError(true);
                }
            }
        }, 2000L);
    }

    /**
     * Same value as getPlaybackSpeed.
     */
    public float getEngineSpeed() {
        return getPlaybackSpeed();
    }

    /**
     * The size the player reports for the current video, 0 while it is not prepared.
     */
    public int getVideoWidth() {
        return playerEngine.getVideoWidth();
    }

    public int getVideoHeight() {
        return playerEngine.getVideoHeight();
    }
}
