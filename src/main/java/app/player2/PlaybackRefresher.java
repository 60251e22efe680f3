package app.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.music.activity.LockScreenActivity;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.util.AppContext;

/**
 * Follows the lock-screen setting: while it is on, the screen going off with music playing shows
 * {@link LockScreenActivity}. The music service calls {@link #refresh()} when it starts and
 * {@link #release()} when it ends, the settings call refresh() whenever the setting changes.
 */
public class PlaybackRefresher {

    private static final PlaybackRefresher INSTANCE = new PlaybackRefresher();

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioController.getInstance().isPlaying()) {
                LockScreenActivity.start(context);
            }
        }
    };
    private boolean registered;

    private PlaybackRefresher() {
    }

    public static PlaybackRefresher getInstance() {
        return INSTANCE;
    }

    /**
     * Listens for the screen going off while the setting is on, and stops listening when it is off.
     */
    public void refresh() {
        Context context = AppContext.getInstance().getContext();
        boolean enabled = MusicPreferences.getSharedInstance().isLockScreen();
        if (enabled && !registered) {
            context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registered = true;
        } else if (!enabled && registered) {
            release();
        }
    }

    /**
     * Stops listening; the music service calls it when it ends.
     */
    public void release() {
        if (registered) {
            AppContext.getInstance().getContext().unregisterReceiver(screenOffReceiver);
            registered = false;
        }
    }
}
