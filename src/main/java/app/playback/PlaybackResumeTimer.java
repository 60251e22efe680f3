/*
 * Sets the static enabled flag back to true when the play state returns from 0 to 1 after staying
 * at 0 longer than a delay taken from the lock settings.
 */
package app.playback;

import android.os.SystemClock;

import app.lock.LeaveType;
import app.media.PlayerSettings;
import app.util.AppContext;

//播放恢复定时器
public class PlaybackResumeTimer implements AppContext.StateListener {
    public static boolean enabled = true;
    private int lastState = 1;
    private long pausedAt;

    private long getResumeDelay() {
        // 100 when any lock-immediately option is on, otherwise 60000. Example: with 60000, state
        // 0 at 10,000 and state 1 at 70,500 gives 60,500 > 60,000.
        return (PlayerSettings.getInstance().isLockImmediately()
                || PlayerSettings.getInstance().getNewLockImmediately() == LeaveType.TYPE_LEAVE.getValue()
                || PlayerSettings.getInstance().getNewLockImmediately() == LeaveType.TYPE_IMMEDIATELY.getValue()
        ) ? 100 : 60000;
    }

    @Override
    public void onPlayStateChanged(int state) {
        if (lastState == 1 && state == 0) {
            pausedAt = SystemClock.elapsedRealtime();
        } else if (lastState == 0 && state == 1 && SystemClock.elapsedRealtime() - pausedAt > getResumeDelay()) {
            enabled = true;
        }
        lastState = state;
    }
}
