package adconfig;

/**
 * Stand-in for the maker's ad wrapper's config manager (adconfig.AdManager), which is not
 * available here. The ad SDK is never initialised, so it holds no init options.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    /** The options of the last init; null while the SDK was not initialised. */
    public AdInitOptions initOptions;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** There is no ad SDK to start here, so initOptions stays null. */
    public void init(android.content.Context context, AdManagerOptions options) {
    }

    public AdInitOptions getInitOptions() {
        return initOptions;
    }
}
