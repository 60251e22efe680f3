package giftsync;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContext;

/**
 * When the app wall data was last updated, and how old it may get before the next update.
 */
public class UpdateConfig {
    private static final String PREFS = "app_wall";
    private static final String KEY_LAST_UPDATE = "last_update_time";

    /**
     * A full check updates data older than a day.
     */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
    /**
     * A check from a sub screen updates data older than six hours.
     */
    private static final long SUB_UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLastUpdateTime() {
        return prefs().getLong(KEY_LAST_UPDATE, 0L);
    }

    public static void setLastUpdateTime(long time) {
        prefs().edit().putLong(KEY_LAST_UPDATE, time).apply();
    }

    public static long getUpdateInterval() {
        return UPDATE_INTERVAL;
    }

    public static long getSubUpdateInterval() {
        return SUB_UPDATE_INTERVAL;
    }
}
