package ads;

import com.prisario.appwall.GiftEntity;

import app.gift.AppInstalledListener;
import app.gift.GiftDataSource;
import app.util.AppContext;
import gift.GiftManager;

/**
 * Entry point of the app wall: its gift data source and click tracking.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final GiftDataSource dataSource = new GiftDataSource(GiftManager.getInstance());
    private final GiftTracker tracker = new GiftTracker();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the app wall: its gifts load from local data, and installs are followed while a
     * screen of the app is started.
     */
    public void startAppWall() {
        AppContext.getInstance().addCountListener(AppInstalledListener.instance);
        dataSource.setAppWallEnable(true);
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public GiftTracker getTracker() {
        return tracker;
    }

    /**
     * A gift view was clicked: the posters of the gifts after it are loaded ahead.
     */
    public void handleGiftClick(GiftEntity gift) {
        dataSource.preloadNextGiftPoster(gift, false);
    }
}
