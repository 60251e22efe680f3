package t9;

/**
 * Receives the drags and taps of the desktop lyrics drag handle (DeskLrcDragLayout).
 */
public interface OnTouchAndClickListener {
}
