package app.gamecenter;

import android.app.Activity;

import com.prisario.appwall.display.GiftActivity;

/**
 * Stand-in for the maker's game center (app.gamecenter.GameCenter), which is not available here.
 * Its games are the app wall's game page, so show opens that page.
 */
public class GameCenter {
    private static final GameCenter INSTANCE = new GameCenter();

    public static GameCenter getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        GiftActivity.open(activity, 1);
    }
}
