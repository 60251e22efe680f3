package graphics;

/**
 * Colour arithmetic.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int alpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
