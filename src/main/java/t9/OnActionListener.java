package t9;

/**
 * Receives the touches of the desktop lyrics root layout (DeskLrcRootLayout).
 */
public interface OnActionListener {
}
