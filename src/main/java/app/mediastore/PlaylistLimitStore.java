package app.mediastore;

import app.media.MusicPreferences;

/**
 * The limit chosen for the recently-added playlist, kept in the music preferences. Options 0 to 5
 * limit by age (1, 7, 30, 90, 180 and 360 days), option 6 sets no limit and option 7 keeps a
 * custom number of tracks.
 */
public class PlaylistLimitStore {
    private static final String KEY_LIMIT_TIME = "preference_playlist_limit_time";
    private static final String KEY_TRACK_LIMIT = "preference_playlist_track_limit";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The age limit of each option in milliseconds; -1 is no limit, 0 a limit by track count.
     */
    private static final long[] LIMIT_TIMES = {DAY, 7 * DAY, 30 * DAY, 90 * DAY, 180 * DAY, 360 * DAY, -1L, 0L};

    /**
     * The option matching the stored age limit; no limit when nothing is stored.
     */
    public static int getSelectedIndex() {
        long time = MusicPreferences.getSharedInstance().getLong(KEY_LIMIT_TIME, -1L);
        for (int i = 0; i < LIMIT_TIMES.length; i++) {
            if (LIMIT_TIMES[i] == time) {
                return i;
            }
        }
        return LIMIT_TIMES.length - 1;
    }

    /**
     * The stored custom track count, or -1.
     */
    public static int getCustomLimit() {
        return MusicPreferences.getSharedInstance().getInt(KEY_TRACK_LIMIT, -1);
    }

    /**
     * Stores the chosen option and the custom track count that goes with it (-1 for the others).
     */
    public static void setLimit(int index, int limit) {
        MusicPreferences prefs = MusicPreferences.getSharedInstance();
        prefs.putLong(KEY_LIMIT_TIME, LIMIT_TIMES[index]);
        prefs.putInt(KEY_TRACK_LIMIT, limit);
    }
}
