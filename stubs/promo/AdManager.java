package promo;

import android.app.Activity;

import com.prisario.appwall.display.GiftActivity;

import java.util.ArrayList;
import java.util.List;

import app.gift.GiftDataSource;

/**
 * Stand-in for the maker's promotion wrapper (promo.AdManager), which is not available here: the
 * "hot app" entry of the settings. It loads no promoted apps, so the count stays 0; opening it
 * shows the app wall screen.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final List<GiftDataSource.DataChangeListener> listeners = new ArrayList<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void addListener(GiftDataSource.DataChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GiftDataSource.DataChangeListener listener) {
        listeners.remove(listener);
    }

    /** The number of new promoted apps: none are loaded. */
    public int getCount() {
        return 0;
    }

    public void openHotApp(Activity activity) {
        GiftActivity.open(activity, 0);
    }
}
