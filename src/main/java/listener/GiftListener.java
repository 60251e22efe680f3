package listener;

/**
 * Hears that the app wall's gifts changed; called on the main thread.
 */
public interface GiftListener {
    void onDataChanged();
}
