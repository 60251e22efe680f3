package giftwall;

import config.PropertiesReader;
import model.PopProperties;
import app.util.AppContext;

/**
 * The app wall's set-up: its configuration, read from the "pop.properties" asset on first use.
 */
public class GiftWallManager {
    private static GiftWallManager instance;

    public final PopProperties config;

    private GiftWallManager(PopProperties config) {
        this.config = config;
    }

    public static synchronized GiftWallManager getInstance() {
        if (instance == null) {
            instance = new GiftWallManager(PropertiesReader.read(AppContext.getInstance().getContext(), "pop.properties"));
        }
        return instance;
    }
}
