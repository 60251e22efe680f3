package app.gamecenter;

import android.app.Activity;

/**
 * Stand-in for the maker's game center (app.gamecenter.GameCenter), which is not available here.
 * It has no games to show, so show does nothing.
 */
public class GameCenter {
    private static final GameCenter INSTANCE = new GameCenter();

    public static GameCenter getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
    }
}
