package app.util;

/**
 * Bit flags in an int.
 */
public final class FlagUtil {

    private FlagUtil() {
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static int removeFlag(int flags, int flag) {
        return flags & ~flag;
    }

    /**
     * Sets the flag when value is non-zero and clears it when value is 0.
     */
    public static int setFlag(int flags, int flag, int value) {
        return value != 0 ? addFlag(flags, flag) : removeFlag(flags, flag);
    }
}
