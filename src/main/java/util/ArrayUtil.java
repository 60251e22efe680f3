package util;

/**
 * Null-safe array helpers.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * The length of the array, 0 for null.
     */
    public static int getLength(int[] array) {
        return array == null ? 0 : array.length;
    }
}
