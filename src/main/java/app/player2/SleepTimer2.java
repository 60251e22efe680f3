/*
 * Runs a one-per-process sleep countdown that tells registered listeners how it is going and, when
 * time runs out, shows a toast and stops video playback through VideoPlaybackController.
 * startSleepTimer sets an end time and starts a one-second Handler loop that compares it with
 * SystemClock.elapsedRealtime. Every status change goes through dispatchTick, which records the
 * status in state and notifies listeners on the main thread. The controller also calls
 * onSleepTimeout when a "stop after this track" request set by setSleepAfterTrack is reached.
 */
package app.player2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.music.activity.base.MyApplication;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.task.ThreadUtil;
import app.util.AppContext;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

public class SleepTimer2 {

    public interface TickListener {
        void onTick(int status, long remaining);
    }

    private static SleepTimer2 instance;

    private List<TickListener> listeners = new ArrayList<>();
    /**
     * Status from the last dispatch, or 1 after setSleepAfterTrack. Values used here are 0
     * (counting down), 1, 2 (timed out) and 3 (idle); it starts at 3.
     */
    private int state = 3;
    private long endTimeMillis;
    private int sleepMinutes;

    /**
     * Bound to the looper of the thread that first calls getInstance. Each message 0 sends one
     * tick and schedules the next one 1000 ms later, so only one chain runs if every start removes
     * pending messages first.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Example: with endTimeMillis 90000 ms past now, ticks report about 90000, 89000 and
            // so on, and the first check at or past the end calls onSleepTimeout instead.
            long remaining = SleepTimer2.this.endTimeMillis - SystemClock.elapsedRealtime();
            if (remaining > 0) {
                SleepTimer2.this.dispatchTick(0, remaining);
                sendEmptyMessageDelayed(0, 1000L);
            } else {
                SleepTimer2.this.onSleepTimeout();
            }
        }
    };

    private SleepTimer2() {
    }

    public static SleepTimer2 getInstance() {
        if (instance == null) {
            synchronized (SleepTimer2.class) {
                if (instance == null) {
                    instance = new SleepTimer2();
                }
            }
        }
        return instance;
    }

    /**
     * Off the main thread the call is posted to MainThreadExecutor and repeated there, so state
     * and listener calls only change on the main thread.
     */
    private void dispatchTick(final int status, final long remaining) {
        if (ThreadUtil.isMainThread()) {
            this.state = status;
            for (TickListener listener : listeners) {
                if (listener != null) {
                    listener.onTick(status, remaining);
                }
            }
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SleepTimer2.this.dispatchTick(status, remaining);
                }
            });
        }
    }

    public void addListener(TickListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Status 3 is sent only when the timer is not already idle, so calling this twice notifies
     * listeners once.
     */
    public void cancelSleep() {
        this.handler.removeMessages(0);
        if (this.state != 3) {
            dispatchTick(3, 0);
        }
    }

    /**
     * Reached from the Handler loop and from VideoPlaybackController.onPositionUpdated; which
     * toast appears depends on the display type (4, or 2 and 3).
     */
    public void onSleepTimeout() {
        MyApplication application = (MyApplication) AppContext.getInstance().getContext();
        int displayType = VideoPlaybackController.getInstance().getDisplay().getDisplayType();
        if (displayType ==4) {
            ToastUtil.show(application, R.string.sleep_close);
        } else if ( displayType ==2||  displayType ==3) {
            ToastUtil.show(application, R.string.player_more_sleeping);
        }
        dispatchTick(2, 0);
        if (VideoPlaybackController.getInstance().getCurrentItem().isVideo()) {
            VideoPlaybackController.getInstance().stopAndMaybeExit(true);
        }
    }

    /**
     * Returns the minutes last passed to startSleepTimer, not a live countdown, and only while
     * state is 0 or 1; otherwise 0.
     */
    public int getRemainingMinutes() {
        int state = this.state;
        if (state == 0 || state == 1) {
            return this.sleepMinutes;
        }
        return 0;
    }

    public void removeListener(TickListener listener) {
        this.listeners.remove(listener);
    }

    public void startSleepTimer(Context context, int totalMinutes) {
        this.sleepMinutes = totalMinutes;
        // Zero or a negative value turns the timer off, and this also clears any stop-after-track
        // request on the controller.
        if (totalMinutes <= 0) {
            ToastUtil.show(context, R.string.sleep_close);
            VideoPlaybackController.getInstance().cancelStopAfterTrack();
            cancelSleep();
            return;
        }
        ToastUtil.showText(context, context.getString(R.string.sleep_mode_tips, String.valueOf(totalMinutes)));
        // Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms added to the current
        // elapsedRealtime.
        this.endTimeMillis = SystemClock.elapsedRealtime() + (totalMinutes * 60 * 1000);
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    public void setSleepAfterTrack() {
        // Stops the countdown and sets state to 1 without notifying listeners; the controller ends
        // playback when the current track completes.
        this.handler.removeMessages(0);
        this.state = 1;
        VideoPlaybackController.getInstance().setStopAfterTrack();
    }
}
