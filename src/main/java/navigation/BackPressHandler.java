package navigation;

/**
 * Told when the set of storages changed (a card or USB drive came or went), so it can rescan or
 * reload what it shows. Registered with StorageHelper.
 */
public interface BackPressHandler {
    void onStorageChanged();
}
