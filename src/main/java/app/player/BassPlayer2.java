/*
 * Wraps an Android MediaPlayer that plays one item at a time. Most operations are queued as
 * PlayerTask objects on a PlayerTaskExecutor, and player access is guarded by a shared lock. play
 * records the item and checks whether it changed; a queued task then resets the player and
 * prepares it synchronously, seeks to the start position, records duration and size, selects audio
 * tracks, hands the audio session to the equalizer, notifies ItemListeners and optionally starts.
 * The flags state, idle, prepared, paused and speedPending decide what isReady and the playback
 * methods do. Play state, progress, completion and errors are posted to the inherited handler.
 */
package app.player;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;

import app.equalizer.EqualizerManager;
import app.media.PlayerSettings;
import app.player2.MediaItemTagWriter;
import app.player2.MusicPlayer;
import app.player2.VideoPlaybackController;

import app.task.PlayerTask;
import app.task.PlayerTaskExecutor;

import app.task.ThreadUtil;

import app.util.AppContext;
import util.MainThreadExecutor;
import app.util.ExceptionUtil;
import app.util.Logger;

/**
 * Player built on {@link MediaPlayer}; its operations run as tasks on an executor.
 */
public class BassPlayer2 extends PlaybackController<BassPlayer2.ItemListener> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Set by setCurrentItem by comparing the new item with the holder's item; play reads it right
     * afterwards to decide whether to reset and prepare.
     */
    private boolean itemChanged=true;
    /**
     * The item last passed to play, assigned even when it matches the held one; prepare and
     * applySelectedTrack read it.
     */
    private MediaItem currentItem;
    /**
     * Holds the current item and display; the item is replaced only when it changes and is cleared
     * on release.
     */
    private final PlayerState holder;
    private final PlayerTaskExecutor executor;
    // 1: idle, 2: preparing, 3: prepared
    private int state=1;
    /**
     * Set after prepare, or when setSpeed arrives while nothing is playing; startPlayback consumes
     * it once and applies speed just before start().
     */
    private boolean speedPending;
    /**
     * releaseAsync sets this to null and prepare creates a new one, which is why callers check for
     * null.
     */
    protected MediaPlayer player=new MediaPlayer();

    /**
     * Left and right volumes are kept here so that prepare can reapply them to a reset or new
     * player.
     */
    private float leftVolume = 1f;

    private float rightVolume = 1f;

    /**
     * Shared by executor tasks and direct callers such as seek, startPlayback, pausePlayback and
     * pauseWithCallback.
     */
    protected final Object lock = new Object();

    /**
     * Static, so it is shared by all instances; it holds the last session id given to the
     * equalizer.
     */
    private static int audioSessionId = -1;

    /**
     * Used both for PlaybackParams and to shorten the progress delay; pauseWithCallback and
     * release set it back to 1.
     */
    protected float speed = 1f;

    /**
     * Read from the player during prepare and zeroed by reset; getDuration hides it unless isReady
     * holds.
     */
    protected int duration;

    protected boolean idle = true;

    /**
     * True only between the end of a successful prepare and the next reset or release.
     */
    protected boolean prepared = false;

    /**
     * play queues a task only while this is true or the item changed; completion, reset, release
     * and pauseWithCallback set it, while prepare and seek clear it.
     */
    protected boolean paused = true;

    private final AudioTrackInfo trackSelector = new AudioTrackInfo();



    /**
     * 构造器
     */
    public BassPlayer2() {
        holder = new PlayerState();
        executor = new PlayerTaskExecutor();
        // Both channels default to full volume unless the equalizer's balance is enabled.
        float left = 1f;
        float right = 1f;

        if (EqualizerManager.getInstance().isBalanceEnabled()) {
            left = EqualizerManager.getInstance().getLeftVolume();
            right = EqualizerManager.getInstance().getRightVolume();
        }
        leftVolume = left;
        rightVolume = right;
    }

    /**
     * Runs inside play's task under lock, right after reset(false). The blocking prepare() returns
     * only once the source is loaded; any exception propagates to play's catch, which queues a
     * reset and reports an error.
     */
    private void prepare(MediaItem item, boolean start) throws IOException {
        // 设置数据源
        if (player==null){
            player=new MediaPlayer();
        }
        MediaPlayerUtils.setDataSource(player, item);
        // Marks preparing; the state becomes 3 only after every step below succeeds.
        state=2;
        Application application = AppContext.getInstance().getApplication();
        if (null != application) {
            player.setWakeMode(application, PowerManager.PARTIAL_WAKE_LOCK);
        }
        // AudioAttributes needs API 21; older releases fall back to the legacy stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            player.setAudioAttributes(audioAttributes);
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // 准备
        player.prepare();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setVolume(leftVolume, rightVolume);
        int startPosition = item.getStartPosition();
        // Example: if the item lasts 120000 ms and startPosition is 130000, playback restarts at
        // 0; the resume setting equal to 1 also forces 0.
        if (PlayerSettings.getInstance().getResumePlayVideo() == 1 || startPosition >= currentItem.getDuration()) {
            startPosition = 0;
        }
        // Seeking before start makes playback begin at the start position.
        seekTo(startPosition);
        // duration must be set before getProgressInterval below, which derives the tick length
        // from it.
        item.setDuration(duration = player.getDuration());
        item.setWidth(player.getVideoWidth());
        item.setHeight(player.getVideoHeight());
        speedPending=true;
        intervalMs = getProgressInterval();
        // prepared must be true before startPlayback() below, which does nothing unless isReady()
        // holds; speedPending makes it apply the saved speed on the first start.
        prepared = true;
        paused = false;
        // Tracks, audio session and listener notification are all handled before state becomes 3.
        selectAudioTracks();
        updateAudioSession();
        notifyItemChanged(item);
        state=3;
        if (start) {
            startPlayback();
        }
    }

    /**
     * On API 26+ SEEK_CLOSEST seeks to the requested time rather than a nearby sync frame; older
     * releases use the plain seek.
     */
    private void seekTo(int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(i, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(i);
        }
    }

    private void updateAudioSession() {
        // Each prepare hands the player's current session id to the equalizer so its effects
        // target this player.
        audioSessionId = player.getAudioSessionId();
        EqualizerManager.getInstance().setAudioSessionId(audioSessionId);
    }

    /**
     * Counts the audio tracks. On API 21+ with more than one track it asks the player which is
     * selected; with zero or one it records key 0, and below API 21 it records -1.
     */
    private void selectAudioTracks() {
        MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
        int selectTrack = 0;
        int trackCount = 0;
        for (MediaPlayer.TrackInfo info : trackInfo) {
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                trackCount++;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (trackCount > 1) {
                selectTrack = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            }
        } else {
            selectTrack = -1;
        }
        trackSelector.setTrackInfos(player.getTrackInfo(), selectTrack);
    }

    /**
     * Builds fresh PlaybackParams carrying only the speed; it does nothing below API 23.
     */
    private void applySpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            player.setPlaybackParams(params);
        }
    }

    /**
     * Runs on the caller's thread before any task is queued. Speed comes from settings when speed
     * saving is on; otherwise the previous speed is kept.
     */
    private void setCurrentItem(MediaItem item) {
        PlayQueue.getInstance().setQueueKey(item.getQueueKey());
        speed = PlayerSettings.getInstance().isPlaySpeedSave() ? PlayerSettings.getInstance().getPlaySpeed() : speed;
        currentItem = item;
        itemChanged = !MediaItemTagWriter.isSameItem(holder.getCurrentItem(), currentItem);
        if (itemChanged) {
            // Video mode is switched off and the holder updated only when the item really differs.
            VideoPlaybackController.getInstance().setVideoMode(false);
            holder.setCurrentItem(currentItem);
        }
    }

    /**
     * Stops and resets the player and clears the readiness flags. The argument decides whether a
     * not-playing state is posted; play passes false because it prepares immediately afterwards.
     */
    private void reset(boolean reset) {
        if (player != null) {
            if (isPlaying()) {
                player.stop();
            }
            player.reset();
            state=1;
            duration = 0;
            paused = true;
            prepared = false;
            idle = true;
            // handler messages: 1 play state, 2 progress, 3 completion, 4 error
            handler.removeMessages(2);
            if (reset)
                handler.obtainMessage(1, false).sendToTarget();
        }
    }

    public boolean isReady() {
        return idle && prepared && player != null;
    }

    public void notifyItemChanged(final MediaItem item) {
        // Callbacks run directly on the main thread; from any other thread the call is handed to
        // MainThreadExecutor, which runs this check again.
        if (ThreadUtil.isMainThread()) {
            for (ItemListener callback : callbacks)
                callback.onItemChanged(item);
        } else
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(item);
                }
            });
    }

    // asynchronous call
    public void pauseAsync() {
        executor.execute(new PlayerTask(48) {
            @Override
            public void doSomething() {
                pausePlayback();
            }
        });
    }

    // asynchronous call
    public void playAsync() {
        executor.execute(new PlayerTask(32) {
            @Override
            public void doSomething() {
                startPlayback();
            }
        });
    }

    // asynchronous call
    public void releaseAsync() {
        // Releases the native player and nulls the field, so a later play builds a new player in
        // prepare; the holder's item is cleared, so that play compares against null.
        executor.execute(new PlayerTask(96, new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (player != null) {
                        if (isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        player.release();
                        speed = 1f;
                        idle = true;
                        prepared = false;
                        paused = true;
                        player = null;
                        state=1;
                        holder.setCurrentItem(null);
                        holder.setDisplay(null);
                        handler.removeMessages(2);
                        handler.obtainMessage(1, false).sendToTarget();
                    }
                }
            }
        }));
    }

    // asynchronous call
    public void resetAsync() {
        // Also used by play's error path to return the player to idle.
        executor.execute(new PlayerTask(80, new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    reset(true);
                }
            }
        }));
    }

    /**
     * Acts only when ready, and posts a progress message at once so listeners see the new position
     * without waiting for the next tick.
     */
    public void seek(int position) {
        synchronized (lock) {
            if (isReady()) {
                paused = false;
                seekTo(position);
                handler.removeMessages(2);
                handler.obtainMessage(2, duration, position).sendToTarget();
            }
        }
    }

    // asynchronous call
    public void seekAsync(final int position) {
        // notifyProgress uses this to jump back to the start of the video range.
        executor.execute(new PlayerTask(16) {
            @Override
            public void doSomething() {
                seek(position);
            }
        });
    }

    /**
     * The preferred key is stored immediately on the caller's thread; the actual switch happens
     * later on the executor, and failures are logged only in debug builds.
     */
    public void selectTrack(int index) {
        trackSelector.setPreferredTrackKey(index);
        executor.execute(new PlayerTask(-1) {
            @Override
            public void doSomething() {
                try {
                    applySelectedTrack();
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Log.e("BassPlayer", "setDisplay failed:" + ExceptionUtil.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * needReset is computed on the caller's thread; state 1 covers the same item after a reset or
     * release. Example: the same item, paused after completion with state 3, gives a task that
     * only starts or pauses without preparing again.
     */
    public void play(final MediaItem item, final boolean start) {
        PlaybackManager.getInstance().setMode(item.getMode());
        setCurrentItem(item);
        final boolean needReset = itemChanged || state==1;
        // When the same item is already loaded and not paused, this only starts or pauses it as
        // start asks and queues no task.
        if (paused || itemChanged) { // paused or the item changed
            executor.execute(new PlayerTask(64, new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            if (needReset) {
                                reset(false);
                                prepare(currentItem, start);
                            } else if (start) {
                                startPlayback();
                            } else {
                                pausePlayback();
                            }
                        } catch (Exception e) {
                            // Any failure while resetting or preparing queues a reset and reports
                            // an error through onError with no player.
                            resetAsync();
                            onError(null, 1879048193, 0);
                        }
                    }
                }
            }));
        } else if (start) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * The display is stored at once. attachPlayer runs later under lock, so it gets whatever
     * player the earlier queued tasks left, possibly null after a release.
     */
    public void runOnPlayer(final VideoDisplay display) {
        holder.setDisplay(display);
        executor.execute(new PlayerTask(64) {
            @Override
            public void doSomething() {
                synchronized (lock) {
                    display.attachPlayer(player);
                }
            }
        });
    }

    /**
     * Below API 23 nothing changes, not even the speed field. While playing, the new speed is
     * applied at once; otherwise it waits for the next startPlayback.
     */
    public void setSpeed(final float speed) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void doSomething() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        synchronized (lock) {
                            BassPlayer2.this.speed = speed;
                            if (isPlaying()) {
                                applySpeed(speed);
                            } else {
                                speedPending = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("BassPlayer2", e);
                }
            }
        });
    }

    /**
     * Values are stored even when not ready so that the next prepare applies them; this task does
     * not take the lock.
     */
    public void setVolume(final float left, final float right) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void doSomething() {
                leftVolume = left;
                rightVolume = right;
                if (isReady()) {
                    player.setVolume(left, right);
                }
            }
        });
    }

    /**
     * Resets speed to 1 and applies it before pausing, sets paused so the next play queues a task,
     * and runs the callback inside the lock, but only when ready.
     */
    public void pauseWithCallback(Runnable callback) {
        synchronized (lock) {
            if (isReady()) {
                speed = 1f;
                if (isPlaying()) {
                    applySpeed(speed);
                    player.pause();
                }
                handler.removeMessages(2);
                handler.obtainMessage(1, false).sendToTarget();
                paused = true;
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    // asynchronous call
    public void pauseAsyncWithCallback(Runnable callback) {
        executor.execute(() -> pauseWithCallback(callback));
    }

    public interface ItemListener extends PlaybackCallback {

        void onItemChanged(MediaItem item);
    }

    /**
     * Does nothing without a player or item, or when the preferred key equals the selected one.
     * Example: selected 1 and preferred 2 calls selectTrack(2) and records 2; preferred -1 is
     * recorded without calling selectTrack.
     */
    public void applySelectedTrack() {
        try {
            if (player!=null){
                if (currentItem == null) {
                    return;
                }
                AudioTrackInfo selector = this.trackSelector;
                if (selector.getSelectedTrackKey() == selector.getPreferredTrackKey()) {
                    return;
                }

                if (selector.getPreferredTrackKey() != -1) {
                    player.selectTrack(selector.getPreferredTrackKey());
                }
                selector.setSelectedTrackKey(selector.getPreferredTrackKey());
            }
        } catch (Exception e) {
            Logger.error("whlog", e);
        }
    }

    @Override
    public int getDuration() {
        return isReady() ? duration : 0;
    }

    /**
     * Exceptions from MediaPlayer.isPlaying are caught, so this reports false instead of throwing.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            if (isReady() && player.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public void pausePlayback() {
        synchronized (lock) {
            if (isPlaying()) {
                player.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, false).sendToTarget();
            }
        }
    }

    @Override
    public void startPlayback() {
        synchronized (lock) {
            // Starts only when MusicPlayer allows playback, the player is ready and it is not
            // already playing; a pending speed is written into the player's current params first.
            if(MusicPlayer.getInstance().isPlayAllowed()){
                if (isReady() && !isPlaying()) {
                    if (speedPending) {
                        speedPending = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PlaybackParams params = player.getPlaybackParams();
                            params.setSpeed(speed);
                            player.setPlaybackParams(params);
                        }
                    }
                    player.start();
                    handler.removeMessages(2);
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        }
    }

    @Override
    protected void notifyProgress() {
        if (isPlaying()) {
            int interval = intervalMs >= 100 ? intervalMs : 1000;
            int progress = getCurrentPosition();
            boolean isVideoMode = VideoPlaybackController.getInstance().isVideoMode();
            int rangeEnd = VideoPlaybackController.getInstance().getRangeEnd();
            int rangeStart = VideoPlaybackController.getInstance().getRangeStart();
            if (isVideoMode && (progress > rangeEnd || progress < rangeStart)) {
                seekAsync(rangeStart);
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(2, getDuration(), getCurrentPosition()), (long) (interval / speed));
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // paused is set so that a later play of the same item queues a task.
        paused = true;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (Logger.DEBUG) Log.e(BassPlayer2.class.getSimpleName(), "onError what:" + what + " extra:" + extra);
        handler.removeMessages(2);
        handler.sendMessage(Message.obtain(handler, 4, what, extra, currentItem));
        return true;
    }

    public AudioTrackInfo getTrackSelector() {
        return trackSelector;
    }

    public int getCurrentPosition() {
        return isReady() ? player.getCurrentPosition() : 0;
    }

    public MediaItem getCurrentItem() {
        return holder.getCurrentItem();
    }

    public VideoDisplay getCurrentAction() {
        return holder.getDisplay();
    }

    public float getSpeed() {
        return speed;
    }

    protected int getProgressInterval() {
        // This depends on duration, so it is meaningful only after prepare has set it.
        return MediaPlayerUtils.getProgressStep(duration);
    }


    /** The current video's height as prepare() read it from the player. */
    public int getCurrentItemHeight() {
        // The field is read once into a local so the null check and the read see the same item.
        MediaItem item = currentItem;
        return item != null ? item.getHeight() : 0;
    }

    /** The current video's width as prepare() read it from the player. */
    public int getCurrentItemWidth() {
        MediaItem item = currentItem;
        return item != null ? item.getWidth() : 0;
    }

    /**
     * The video's width in pixels, 0 while nothing is prepared.
     */
    public int getVideoWidth() {
        return isReady() ? player.getVideoWidth() : 0;
    }

    /**
     * Follows the same rule as getVideoWidth: 0 unless isReady holds.
     */
    public int getVideoHeight() {
        return isReady() ? player.getVideoHeight() : 0;
    }
}
