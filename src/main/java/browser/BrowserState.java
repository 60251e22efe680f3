package browser;

/**
 * Where a folder list was scrolled to: the first visible row and its top edge in pixels, put back
 * when the user returns to that level.
 */
public class BrowserState {
    public int position;
    public int offset;
}
