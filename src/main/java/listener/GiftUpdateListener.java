package listener;

/**
 * Follows the app wall's loads; called on the main thread.
 */
public interface GiftUpdateListener {
    /**
     * A load started.
     */
    void onRefresh();

    /**
     * A load finished.
     */
    void onReload();
}
