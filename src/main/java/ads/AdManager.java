package ads;

import com.prisario.appwall.GiftEntity;

import app.gift.GiftDataSource;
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
