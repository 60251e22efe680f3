package util;

import java.util.ArrayList;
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

    /**
     * Moves every item the filter accepts from list into removed, keeping their order.
     */
    public static <T> void filter(List<T> list, List<T> removed, Filter<T> filter) {
        if (list == null) {
            return;
        }
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
            T item = iterator.next();
            if (filter.accept(item)) {
                iterator.remove();
                removed.add(item);
            }
        }
    }

    /** Adds the items of source from index from to index to (both included) to target. */
    public static <T> void copyRange(List<T> source, List<T> target, int from, int to) {
        for (int i = from; i <= to && i < source.size(); i++) {
            target.add(source.get(i));
        }
    }

    /** A new modifiable list holding the given items. */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        List<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Same size and equal items in the same order; two nulls are equal.
     */
    public static boolean isEqual(List<?> a, List<?> b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits a string of entries separated by newlines or semicolons, leaving out empty ones.
     */
    public static List<String> splitToList(String text) {
        List<String> list = new java.util.ArrayList<>();
        if (text != null) {
            for (String part : text.split("[;\\n]")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** True when index is not a position of the list (a null list has none). */
    public static boolean isOutOfRange(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    /** True when index is no position of the list (a null list has none). */
    public static boolean isIndexInvalid(Collection<?> collection, int index) {
        return index < 0 || index >= size(collection);
    }
}
