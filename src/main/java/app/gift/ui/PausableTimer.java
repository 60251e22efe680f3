/*
 * Repeats a task on the main looper every interval milliseconds, and can pause part-way and resume
 * with only the remaining time. For interval 5000 paused after 3000, elapsed is 3000, so start
 * schedules the next run in 2000 and moves startTime back 3000 so a later pause measures from the
 * true start.
 */
package app.gift.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class PausableTimer {
    private final long interval;
    private long startTime;
    private long elapsed;
    private boolean running;
    private Runnable task;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // The next tick is scheduled before the task runs, so a pause or reset called from
            // inside the task cancels or replaces it.
            handler.removeMessages(1);
            if (running) {
                startTime = SystemClock.elapsedRealtime();
                elapsed = 0;
                handler.sendEmptyMessageDelayed(1, interval);
            }
            if (task != null)
                task.run();
        }
    };

    public PausableTimer(Runnable task, long millis) {
        super();
        this.interval = millis;
        this.task = task;
    }

    public void pause() {
        if (running) {
            running = false;
            elapsed = SystemClock.elapsedRealtime() - startTime;
        }
        handler.removeMessages(1);
    }

    public void reset() {
        elapsed = 0;
        startTime = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        if (running)
            handler.sendEmptyMessageDelayed(1, interval);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.removeMessages(1);
            long delay = Math.max(0, interval - elapsed);
            handler.sendEmptyMessageDelayed(1, delay);
            startTime = SystemClock.elapsedRealtime() - elapsed;
        }
    }

}
