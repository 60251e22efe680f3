/*
 * Relays each system clipboard change to every TagInterpreter in the helper's listeners; entries
 * of any other type are skipped.
 */
package helper;

import android.content.ClipboardManager;

import java.util.ArrayList;

/**
 * Hears the system clipboard change and tells the screens the helper keeps.
 */
public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardHelper helper;

    public ClipboardListener(ClipboardHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Walks a copy, so a screen that registers or unregisters while filling its link cannot
        // break the loop.
        for (Object listener : new ArrayList<>(helper.listeners)) {
            if (listener instanceof TagInterpreter) {
                ((TagInterpreter) listener).fillDetectedLink();
            }
        }
    }
}
