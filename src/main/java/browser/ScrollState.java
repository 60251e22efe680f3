package browser;

/**
 * Where a list was scrolled to: the first visible row and that row's top offset in pixels.
 */
public class ScrollState {
    public int position;
    public int offset;
}
