package app.player2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.media.MusicPreferences;
import free.online.hd.video.player.R;

/**
 * The music player's sleep timer: it stops playback when its time is up or, when armed for it,
 * after the current song. Listeners hear each change: state 0 while counting down (with the time
 * left in ms, once a second), 1 while waiting for the end of the song, 2 when the time is up and
 * 3 when the timer is off.
 */
public class SleepTimer {

    /**
     * Told of every change of the timer.
     */
    public interface SleepTimerListener {
        void onSleepChanged(int state, long time);
    }

    private static final SleepTimer INSTANCE = new SleepTimer();

    private final List<SleepTimerListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = 3;
    private int minutes;
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                dispatch(0, left);
                handler.postDelayed(this, Math.min(1000L, left));
            } else {
                timeUp();
            }
        }
    };

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return INSTANCE;
    }

    /**
     * The minutes set while the timer runs or waits for the song's end, else 0.
     */
    public int getMinutes() {
        return state == 0 || state == 1 ? minutes : 0;
    }

    /**
     * Counts down the minutes; 0 or less switches the timer off.
     */
    public void start(Context context, int minutes) {
        handler.removeCallbacks(tick);
        this.minutes = minutes;
        if (minutes <= 0) {
            ToastUtil.show(context, R.string.sleep_close);
            cancel();
            return;
        }
        ToastUtil.show(context, context.getString(R.string.sleep_mode_tips, String.valueOf(minutes)));
        endTime = SystemClock.elapsedRealtime() + minutes * 60000L;
        tick.run();
    }

    /**
     * With "after the current song" set and music playing, playback goes on to the song's end,
     * where AudioController calls finish(); otherwise it stops now.
     */
    private void timeUp() {
        if (MusicPreferences.getSharedInstance().isTimerAfterPlay() && AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().setSleepAfterSong(true);
            dispatch(1, 0);
        } else {
            finish();
        }
    }

    /**
     * The time is up: playback stops, or the player exits when the setting says so (operation 1).
     */
    public void finish() {
        handler.removeCallbacks(tick);
        dispatch(2, 0);
        if (MusicPreferences.getSharedInstance().getAfterTimerOperation() == 0) {
            AudioController.getInstance().pause();
        } else {
            AudioController.getInstance().stopAndExit(true);
        }
    }

    /**
     * The timer is switched off; playback goes on.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        if (state != 3) {
            dispatch(3, 0);
        }
    }

    /**
     * The timer's state, as listeners hear it (0 to 3).
     */
    public int getState() {
        return state;
    }

    /**
     * The time left in ms while counting down, else 0.
     */
    public long getRemainingTime() {
        return state == 0 ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    public void addListener(SleepTimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SleepTimerListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(int state, long time) {
        this.state = state;
        for (SleepTimerListener listener : new ArrayList<>(listeners)) {
            listener.onSleepChanged(state, time);
        }
    }
}
