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
}
