package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects too large or not parcelable for a saved-state Bundle in memory across a
 * configuration change, under a key.
 */
public final class BundleStore {

    private static final Map<String, Object> VALUES = new HashMap<>();

    private BundleStore() {
    }

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /**
     * The object stored under key, or null; remove drops it from the store.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }
}
