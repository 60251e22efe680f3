/*
 * Runs music playback as a started service: the static helpers put an action string and extras
 * into an Intent and call startService, and onStartCommand matches that action and drives the
 * MusicPlayer and its PlayQueue. The player is kept on MyApplication.playbackManager, so it can
 * outlive one service instance; onCreate reuses it and registers this service as its player and
 * queue listener. Player and queue callbacks are passed on to every ActivityCallback in
 * app.activities and to the widget through WidgetUpdater. onDestroy stops playback and unregisters
 * the shake sensor and media-button receiver, and when app.exiting is set it also releases the
 * player and ends the process.
 */
package com.prisario.videoyoutube.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.prisario.videoyoutube.activity.base.ActivityCallback;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.mode.music.ActivityStackManager;
import com.prisario.videoyoutube.mode.music.AlbumInfo;
import com.prisario.videoyoutube.mode.music.AppStateWatcher;
import com.prisario.videoyoutube.mode.music.CacheStore;
import com.prisario.videoyoutube.mode.music.LegacyNotificationHelper;
import com.prisario.videoyoutube.mode.music.MediaStyleNotificationHelper;
import com.prisario.videoyoutube.mode.music.MusicManager;
import com.prisario.videoyoutube.mode.music.MusicPlayer;
import com.prisario.videoyoutube.mode.music.NotificationHelper;
import com.prisario.videoyoutube.mode.music.PlayQueue;
import com.prisario.videoyoutube.mode.music.PlayerListener;
import com.prisario.videoyoutube.mode.music.QueueListener;
import com.prisario.videoyoutube.mode.music.ShakeSensor;
import com.prisario.videoyoutube.model.MusicFolder;
import com.prisario.videoyoutube.model.MusicItem;
import com.prisario.videoyoutube.widget.WidgetUpdater;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayService extends Service implements PlayerListener, QueueListener {

    /**
     * Static flag, true from onCreate until onDestroy, so other code can check for a live instance
     * without binding.
     */
    public static boolean isRunning = false;

    /**
     * Same object as app.playbackManager; onCreate sets it and every later action uses it.
     */
    MusicPlayer player;
    NotificationHelper notifier;
    MyApplication app;

    /**
     * Read from dataManager in onCreate and read again on the auto-skin action.
     */
    private boolean isAutoSkin;
    private AppStateWatcher appStateWatcher = null;

    /**
     * Taken from player.getQueue() in onCreate; all list edits in onStartCommand go through this
     * queue.
     */
    private PlayQueue queue;
    /**
     * Set only by the play-video-as-audio action, which gives the item to the player without
     * adding it to the queue.
     */
    private MusicItem audioPlayMusic;

    private ShakeSensor shakeSensor;

    /**
     * The action string must match the literal in onStartCommand exactly, misspelling included, or
     * the request is ignored.
     */
    public static final void notifyListChanged(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("opraton_action_notify_list_chaned");
        context.startService(intent);
    }

    /**
     * Handled by the change_music2 branch: if selectIndex returns true the item at that queue
     * index starts playing, otherwise playback is toggled.
     */
    public static final void changeMusicByIndex(Context context, int index) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_change_music2");
        intent.putExtra("music_action_data", index);
        context.startService(intent);
    }

    /**
     * Indexes go in two extras, from in music_action_data and to in music_action_data1; the
     * handler swaps them in the queue without notifying listeners.
     */
    public static final void swapMusic(Context context, int from, int to) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_swap_music");
        intent.putExtra("music_action_data", from);
        intent.putExtra("music_action_data1", to);
        context.startService(intent);
    }

    /**
     * A single item goes in music_action_data, while removeMusicList puts a list in
     * music_action_data1 under the same action; the handler checks both.
     */
    public static final void removeMusic(Context context, MusicItem mi) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_remove_music");
        intent.putExtra("music_action_data", mi);
        context.startService(intent);
    }

    /**
     * The handler tries to select the folder with this item; if selectFolder fails it only toggles
     * play/pause.
     */
    public static final void changePlaylist(Context context, MusicFolder mf, MusicItem mi) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_change_music");
        intent.putExtra("music_action_data", mf);
        intent.putExtra("music_action_data1", mi);
        context.startService(intent);
    }

    /**
     * Only a MusicFolder, a MusicItem or an ArrayList of MusicItem adds anything; any other object
     * leaves the count at 0 and shows the "already in list" toast.
     */
    public static final void addMusic(Context context, Serializable obj) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_add_music");
        intent.putExtra("music_action_data", obj);
        context.startService(intent);
    }

    /**
     * Sends 0 as the int extra, so seek goes to position 0 and stop does not clear the widget,
     * since that needs 1.
     */
    public static final void sendAction(Context context, String action) {
        sendActionWithIndex(context, action, 0);
    }

    public static final void sendActionWithIndex(Context context, String action, int index) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        intent.putExtra("music_action_data", index);
        context.startService(intent);
    }

    public static final void sendActionWithMusic(Context context, String action, MusicItem mi) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        intent.putExtra("music_action_data", mi);
        context.startService(intent);
    }

    public static final void removeMusicList(Context context, ArrayList<MusicItem> mis) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_remove_music");
        intent.putExtra("music_action_data1", mis);
        context.startService(intent);
    }

    /**
     * Started-only service: returning null means clients can't bind and talk to it only through
     * intents.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        app = ((MyApplication) getApplication());
        // Cached here so the auto-skin action can compare against a fresh read.
        isAutoSkin = MyApplication.dataManager.isAutoSkin();

        // Create a new player unless a usable one is already held by the application
        if (app.playbackManager == null || app.playbackManager.isInHistory) {
            // Built with the main looper, so player callbacks are delivered on the main thread.
            app.playbackManager = new MusicPlayer(getApplicationContext(), getMainLooper());
        }
        player = app.playbackManager;
        // From here on, player and queue events arrive in this instance's listener methods below.
        player.setPlayerListener((PlayerListener) this);
        player.setQueueListener((QueueListener) this);

        queue = player.getQueue();
        // Puts the queue's current item back into the player; start is not called here.
        MusicItem lastPlay = queue.getCurrent();
        if (lastPlay != null) {
            player.setMusic(lastPlay);
        }

        LogUtil.info("MusicPlayService", "mPlayer:" + player.toString() + "  mQueue:" + queue.toString());

        Context context = getApplicationContext();
        // API levels below 18 get the legacy notification helper, all others the media-style one.
        notifier = (Build.VERSION.SDK_INT < 18 ? new LegacyNotificationHelper(context)
                : new MediaStyleNotificationHelper(context));

        appStateWatcher = new AppStateWatcher(app);
        appStateWatcher.start();

        shakeSensor = new ShakeSensor();
        shakeSensor.register(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.info("MusicPlayService", "onDestroy");
        isRunning = false;
        // Only while playing: stop, then report position 0 and a not-playing state so the
        // activities and widget reset.
        if (player.isPlaying()) {
            player.stop();
            onPositionChanged(0);
            onModeChanged(false);
        }

        ActivityStackManager.getInstance().clear();

        appStateWatcher = null;

        shakeSensor.unregister(this);
        shakeSensor = null;
        // Undoes a registration done outside this class; this service does not register it itself.
        MediaButtonReceiver.unregister();

        super.onDestroy();

        // Checked after super.onDestroy; when the app is exiting the player is released and
        // System.exit ends the whole process.
        if (app.exiting) {
            player.release();
            System.exit(0);
        }
    }

    /**
     * Created during construction on the main thread and used only for the sleep timer.
     */
    private Handler handler = new Handler();
    private Runnable sleepTimerTask = new SleepTimerTask(this);

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        // The system can pass a null intent when it restarts a sticky service; nothing is done and
        // it stays sticky.
        if (intent == null)
            return START_STICKY;

        final String action = intent.getAction();
        if (action == null)
            return START_STICKY;
        LogUtil.info("MusicPlayService", "action:" + action);

        if ("music_action_start".equals(action)) {
            player.start();
        } else if ("music_action_pause".equals(action)) {
            player.pause();
        } else if ("music_action_stop".equals(action)) {
            player.stop();
            // Only an extra of exactly 1 clears the widget; the helpers that send 0 leave it as it
            // is.
            if (1 == intent.getIntExtra("music_action_data", 0)) {
                WidgetUpdater.post(new WidgetClearTask(this));
            }
        } else if ("music_action_previous".equals(action)) {
            player.previous();

        } else if ("music_action_next".equals(action)) {
            player.next();
        } else if("music_action_next_with_random".equals(action)){
            player.nextWithRandom();
        } else if ("music_action_seek".equals(action)) {
            int seekPos = intent.getIntExtra("music_action_data", 0);
            player.seekTo(seekPos);
        } else if ("music_action_play_pause".equals(action)) {
            player.playPause();
        } else if ("opraton_action_exit".equals(action)) {
            stopSelf();
        } else if ("opraton_action_sleep".equals(action)) {
            // Any pending timer is removed first, so a new request replaces the old one and 0 or
            // less only cancels it; for example 30 minutes gives 30*60*1000 = 1,800,000 ms.
            int minutes = intent.getIntExtra("music_action_data", 0);
            handler.removeCallbacks(sleepTimerTask);
            if (minutes > 0) {
                handler.postDelayed(sleepTimerTask, minutes * 60 * 1000);
            }
        } else if ("opraton_action_shake".equals(action)) {

        } else if ("music_action_change_music".equals(action)) {
            MusicFolder mf = (MusicFolder) intent
                    .getSerializableExtra("music_action_data");
            MusicItem mi = (MusicItem) intent.getSerializableExtra("music_action_data1");
            // If selectFolder succeeds, the new current item is loaded and started; if not,
            // playback is only toggled.
            if (queue.selectFolder(mf, mi)) {
                player.setMusic(queue.getCurrent());

                player.start();
            } else {
                player.playPause();
            }
            // app.loaded is set by onMusicChanged to whether the last announced item was a video,
            // so listeners are told here only in that case.
            if (app.loaded)
                onMusicChanged(queue.getCurrent());
        } else if ("music_action_change_music2".equals(action)) {
            int index = intent.getIntExtra("music_action_data", 0);
            if (queue.selectIndex(index)) {
                player.setMusic(queue.getCurrent());

                player.start();
                onMusicChanged(queue.getCurrent());
            } else {
                player.playPause();
            }
        } else if ("music_action_change_music3".equals(action)) {
            // The list is read from CacheStore under the action name instead of from the intent; a
            // missing or empty list makes the whole action do nothing.
            List<MusicItem> mis = (List<MusicItem>) CacheStore.get(
                    "music_action_change_music3", true);
            int index = intent.getIntExtra("music_action_data", 0);
            if (mis != null && !mis.isEmpty()) {
                if (queue.selectList(mis, index)) {
                    player.setMusic(queue.getCurrent());
                    player.start();
                    onMusicChanged(queue.getCurrent());
                } else {
                    player.playPause();
                }
            }
        } else if ("music_action_add_music".equals(action)) {
            // Read before adding, so the first items added to an empty queue also announce the new
            // current music.
            boolean isEmpty = queue.isEmpty();
            Serializable obj = intent.getSerializableExtra("music_action_data");
            int count = 0;
            if (obj instanceof MusicFolder) {
                count = queue.addFolder((MusicFolder) obj);
            } else if (obj instanceof MusicItem) {
                count = queue.addMusic((MusicItem) obj);
            } else if (obj instanceof ArrayList<?>) {
                count = queue.addMusics((ArrayList<MusicItem>) obj);
            }
            if (count == 0) {
                ToastUtil.show(getApplicationContext(), R.string.list_contains_music);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.enqueue_msg_count);
            }
            // Listeners are told the list changed even when nothing was added.
            onListChanged();
            if (isEmpty && count > 0) {
                onMusicChanged(queue.getCurrent());
            }
        } else if ("music_action_swap_music".equals(action)) {
            int from = intent.getIntExtra("music_action_data", 0);
            int to = intent.getIntExtra("music_action_data1", 0);
            queue.swap(from, to);
        } else if ("opraton_action_update_widget".equals(action)) {
            updateWidget(queue.getCurrent(), this.player.isPlaying());
        } else if ("opraton_action_notify_list_chaned".equals(action)) {
            onListChanged();
        } else if ("opraton_action_update_album".equals(action)) {
            AlbumInfo ai = (AlbumInfo) intent.getSerializableExtra("music_action_data");
            String value = intent.getStringExtra("music_action_data1");
            if (ai != null) {
                queue.updateAlbum(ai, value);
            }
        } else if ("music_action_remove_music".equals(action)) {
            MusicItem toDelete = (MusicItem) intent.getSerializableExtra("music_action_data");
            ArrayList<MusicItem> toDeleteList = (ArrayList<MusicItem>) intent.getSerializableExtra("music_action_data1");
            // The single item is tried first, and the list only if it is null or its removal
            // returns false; refreshCurrent runs only when a removal reported true.
            if ((toDelete != null && queue.remove(toDelete))
                    || (toDeleteList != null && queue.removeMusics(toDeleteList)))
                player.refreshCurrent();
            // An emptied queue stops the player, and activities are told in every case.
            if (queue.isEmpty())
                player.stop();
            onListChanged();
        } else if ("music_action_clear".equals(action)) {
            // Stopping first keeps the player from holding an item the cleared queue no longer
            // has.
            player.stop();
            queue.clear();
            onListChanged();
        } else if ("opraton_action_update_music".equals(action)) {
            // A non-null item updates its entry in the queue; with no item the current music is
            // just announced again.
            MusicItem current = (MusicItem) intent.getSerializableExtra("music_action_data");
            if (current != null) {
                queue.updateMusic(current);
            } else {
                onMusicChanged(queue.getCurrent());
            }
        } else if ("opraton_action_check_queue".equals(action)) {
            // The list comes from CacheStore; when it is there, checkMusics runs and no list
            // change is sent from here, and when it is missing only onListChanged runs.
            ArrayList<MusicItem> playing = (ArrayList<MusicItem>) CacheStore
                    .get("music_action_data", false);
            if (playing != null) {
                queue.checkMusics(playing);
            }
            else{
                onListChanged();
            }
        } else if ("opraton_action_update_music_queue".equals(action)) {
            // Refresh first, so both notifications report the refreshed queue.
            queue.refresh();
            onListChanged();
            onMusicChanged(queue.getCurrent());
        } else if ("opraton_action_change_favourite".equals(action)) {
            MusicItem toFavourite = (MusicItem) intent
                    .getSerializableExtra("music_action_data");
            // Toggles the favourite, adding it with value 1 if absent and removing it otherwise,
            // then announces the current music again so screens redraw.
            if (!MusicManager.getInstance().isFavourite(toFavourite.getId())) {
                MusicManager.getInstance().addFavourite(toFavourite.getId(), 1);
            } else {
                MusicManager.getInstance().removeFavourite(toFavourite.getId());
            }
            onMusicChanged(queue.getCurrent());
        } else if ("opraton_action_change_mode".equals(action)) {

            // Switches the play mode first, so activities and the widget read the new mode when
            // notified.
            queue.getPlayMode().switchMode();
            notifyModeChanged();
        } else if ("opraton_action_auto_skin".equals(action)) {
            isAutoSkin = MyApplication.dataManager.isAutoSkin();
            // With auto skin off, MusicItem.updateSkin runs once for each registered activity;
            // with it on, only queue.getCurrent is called.
            for (ActivityCallback callback : app.activities) {
                if (isAutoSkin) {
                    queue.getCurrent();

                } else {
                    MusicItem.updateSkin();
                }

            }
        } else if ("intent_video_play_as_audio".equals(action)) {
            // The item comes from music_action_data1 and is played directly, bypassing queue
            // selection.
            audioPlayMusic = (MusicItem) intent
                    .getSerializableExtra("music_action_data1");
            player.setMusic(audioPlayMusic);
            player.start();
            onMusicChanged(audioPlayMusic);
        }
        // Every action, known or not, returns START_STICKY so the system restarts the service if
        // it is killed.
        return START_STICKY;
    }

    @Override
    public final void onListChanged() {
        for (ActivityCallback callback : app.activities) {
            callback.onListChanged();
        }

    }

    @Override
    public final void onPositionChanged(int position) {
        for (ActivityCallback callback : app.activities) {
            callback.onPositionChanged(position);
        }
    }

    @Override
    public final void onMusicError(MusicItem music) {
        // The invalid_music string is formatted with the failing item's title.
        ToastUtil.show(getApplicationContext(),
                getString(R.string.invalid_music, music.getTitle()));
    }

    @Override
    public final void onModeChanged(boolean isPlaying) {
        for (ActivityCallback callback : app.activities) {
            callback.onPlayStateChanged(isPlaying);
        }
        updateWidget(queue.getCurrent(), player.isPlaying());
    }

    @Override
    public final void onMusicChanged(MusicItem music) {
        // Sets the global current music and app.loaded before notifying; music must be non-null
        // because isVideo is called on it.
        MyApplication.currentMusic = music;
        app.loaded = music.isVideo();
        for (ActivityCallback callback : app.activities) {
            callback.onMusicChanged(music);
        }
        updateWidget(music, player.isPlaying());
    }

    /**
     * When the global current item is a video, a ForegroundWidgetUpdate without the item is
     * posted; otherwise the given item goes to MusicWidgetUpdate.
     */
    private void updateWidget(MusicItem music, boolean isPlaying) {
        LogUtil.debug("MusicPlayService", "doUpdateWidget");
        if (MyApplication.currentMusic != null && MyApplication.currentMusic.isVideo())
            WidgetUpdater.post(new ForegroundWidgetUpdate(this, isPlaying));
        else {
            WidgetUpdater.post(new MusicWidgetUpdate(this, music, isPlaying));
        }
    }

    // Puts the service in the foreground with the playback notification
    static void showPlayingNotification(MusicPlayService service, MusicItem music) {
        // A video held in MyApplication.currentMusic wins over the passed item; repeated
        // startForeground calls with the same id replace the shown notification.
        MusicItem shown = MyApplication.currentMusic != null && MyApplication.currentMusic.isVideo()
                ? MyApplication.currentMusic : music;
        service.startForeground(123321457, service.notifier.build(shown, service.player.isPlaying()));
    }

    /**
     * Sends mode changes to the activities and the widget.
     */
    private void notifyModeChanged() {
        for (ActivityCallback callback : app.activities) {
            callback.onPlayModeChanged();
        }
        updateWidget(queue.getCurrent(), player.isPlaying());
    }

    /**
     * A null item makes the handler announce the queue's current music instead of updating an
     * entry.
     */
    public static final void updateMusic(Context context, MusicItem music) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("opraton_action_update_music");
        intent.putExtra("music_action_data", music);
        context.startService(intent);
    }

    /**
     * Same intent as sendAction, with 0 as the int extra.
     */
    public static final void sendActionNoData(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        intent.putExtra("music_action_data", 0);
        context.startService(intent);
    }
}
