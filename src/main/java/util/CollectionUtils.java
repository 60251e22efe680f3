package util;

import java.util.Collection;

/** Checks on collections. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True when the collection holds at least one element; false for null. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
