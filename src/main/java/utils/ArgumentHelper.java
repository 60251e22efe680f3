package utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that can't go into a Bundle (callbacks, listeners) from one screen to the next,
 * in memory, under a key.
 */
public final class ArgumentHelper {

    private static final Map<String, Object> ARGUMENTS = new HashMap<>();

    private ArgumentHelper() {
    }

    public static synchronized void put(Object value, String key) {
        ARGUMENTS.put(key, value);
    }

    /**
     * The object stored under key, or null; remove drops it from the store.
     */
    public static synchronized Object take(String key, boolean remove) {
        return remove ? ARGUMENTS.remove(key) : ARGUMENTS.get(key);
    }

    /** Same as {@link #take(String, boolean)}: the instance handed over under key. */
    public static Object createInstance(String key, boolean remove) {
        return take(key, remove);
    }
}
