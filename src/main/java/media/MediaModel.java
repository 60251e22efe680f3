package media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * What the home screen loads each time it comes back: the text on the clipboard, which a stream
 * address dialog that is open takes as the address when it is a URL.
 */
public final class MediaModel {

    private MediaModel() {
    }

    /** The clipboard's text, or null when it holds none. */
    public static String create(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
