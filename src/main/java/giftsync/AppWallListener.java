package giftsync;

/**
 * Hears of the app wall data: a load started or finished, or the gifts changed.
 */
public interface AppWallListener {

    void onLoadStart();

    void onLoadFinish();

    /**
     * May be called on any thread.
     */
    void notifyDataChanged();
}
