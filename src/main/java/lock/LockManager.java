package lock;

import android.os.SystemClock;

import com.prisario.mediaplayer.model.lock.LockView;

import app.media.PlayerSettings;
import util.MainThreadExecutor;

/**
 * Guards the private folder's password entry: after five wrong entries in a row the entry is
 * refused for 30 seconds, also across restarts of the screen.
 */
public class LockManager {

    private static final int MAX_WRONG_ENTRIES = 5;
    private static final long WAIT_MILLIS = 30_000L;
    private static final LockManager INSTANCE = new LockManager();

    private LockView lockView;

    private final Runnable endWait = new Runnable() {
        @Override
        public void run() {
            if (lockView != null) {
                lockView.setInputEnabled(true);
                lockView.startVerify();
            }
        }
    };

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** The view whose entry is refused while a wait runs. */
    public void setLockView(LockView lockView) {
        this.lockView = lockView;
    }

    /** Counts a wrong entry; the fifth in a row starts the wait. */
    public void onWrongEntry() {
        PlayerSettings settings = PlayerSettings.getInstance();
        int count = settings.getLockVerifyPasswordErrorCount() + 1;
        settings.setLockVerifyPasswordErrorCount(count);
        if (count >= MAX_WRONG_ENTRIES) {
            settings.setLockVerifyPasswordErrorCount(0);
            settings.setLockCountDown(SystemClock.elapsedRealtime() + WAIT_MILLIS);
            startCountDown();
        }
    }

    /** Refuses entries until a running wait ends; does nothing when none runs. */
    public void startCountDown() {
        long remaining = PlayerSettings.getInstance().getLockCountDown() - SystemClock.elapsedRealtime();
        if (remaining <= 0 || remaining > WAIT_MILLIS) {
            return;
        }
        if (lockView != null) {
            lockView.setInputEnabled(false);
        }
        MainThreadExecutor.getInstance().removeCallbacks(endWait);
        MainThreadExecutor.getInstance().postDelayed(endWait, remaining);
    }

    /** Clears the wrong-entry count and any wait after a right entry. */
    public void unlock() {
        PlayerSettings.getInstance().setLockVerifyPasswordErrorCount(0);
        PlayerSettings.getInstance().setLockCountDown(0);
        MainThreadExecutor.getInstance().removeCallbacks(endWait);
        if (lockView != null) {
            lockView.setInputEnabled(true);
        }
    }
}
