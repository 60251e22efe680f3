package app.util;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** The int in text, or defaultValue when text is null or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses a decimal number; text that is not one gives defaultValue.
     */
    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Same as isEqual.
     */
    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    /** The text in lower case; null stays null. */
    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(java.util.Locale.getDefault());
    }

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
