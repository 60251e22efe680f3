package helper;

import java.util.ArrayList;

/**
 * Helper that keeps a list of listeners in items. The app wall keeps the pages that follow its
 * loads (GiftUpdateListener) in its own instance.
 */
public class ClipboardHelper {
    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    /** The system clipboard, fetched on first use. */
    public android.content.ClipboardManager clipboardManager;
    /** The one listener registered on the system clipboard (a ClipboardListener), or null. */
    public Object clipChangedListener;
    /** The screens told of a new clip (TagInterpreter). */
    public final java.util.ArrayList<Object> listeners = new java.util.ArrayList<>();

    /** The app's shared instance, which keeps the system clipboard. */
    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    public final ArrayList<Object> items = new ArrayList<>();

    /** The text of the clipboard's first item, or null. */
    public String getLink(android.content.Context context) {
        if (clipboardManager == null) {
            clipboardManager = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        }
        android.content.ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
