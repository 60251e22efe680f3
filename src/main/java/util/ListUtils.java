package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    /**
     * Decides whether an item matches.
     */
    public interface Filter<T> {
        boolean accept(T item);
    }

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The size, 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** Same as {@link #size(Collection)}. */
    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    /**
     * Removes every item the filter accepts; returns whether any was removed.
     */
    public static <T> boolean removeIf(List<T> list, Filter<T> filter) {
        boolean removed = false;
        if (list != null) {
            for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
                if (filter.accept(iterator.next())) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }
}
