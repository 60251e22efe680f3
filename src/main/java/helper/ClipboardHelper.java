package helper;

import java.util.ArrayList;

/**
 * Helper that keeps a list of listeners in items. The app wall keeps the pages that follow its
 * loads (GiftUpdateListener) in its own instance.
 */
public class ClipboardHelper {
    public final ArrayList<Object> items = new ArrayList<>();
}
