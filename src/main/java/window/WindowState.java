package window;

/**
 * Whether the app is shown in multi-window mode, as the screens last saw it.
 */
public final class WindowState {
    public static boolean inMultiWindow;

    private WindowState() {
    }
}
