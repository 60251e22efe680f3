/*
 * Keeps whether the floating lyrics are shown, storing that choice in the music preferences rather
 * than in a field. setShown stores the value first, then adds or removes the lyrics window, then
 * tells each registered listener.
 */
package app.desklrc;

import app.media.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The desk (floating) lyrics: whether they are shown is the "show desktop lyrics" setting.
 */
public class DeskLrcManager {
    private static final DeskLrcManager INSTANCE = new DeskLrcManager();

    /**
     * Told when the desk lyrics are shown or hidden.
     */
    public interface DeskLrcListener {
        void onDeskLrcChanged(boolean show);
    }

    private final List<DeskLrcListener> listeners = new ArrayList<>();

    public static DeskLrcManager getInstance() {
        return INSTANCE;
    }

    public boolean isShown() {
        return MusicPreferences.getSharedInstance().isShowDesktopLyrics();
    }

    public void setShown(boolean shown) {
        MusicPreferences.getSharedInstance().setShowDesktopLyrics(shown);
        DeskLrcWindow.getInstance().setShown(shown);
        // Listeners are called on a copy of the list, so a listener may add or remove listeners
        // during its own callback without disturbing this loop.
        for (DeskLrcListener listener : new ArrayList<>(listeners)) {
            listener.onDeskLrcChanged(shown);
        }
    }

    public void addListener(DeskLrcListener listener) {
        // Adding the same listener twice is ignored, so it is told of each change only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskLrcListener listener) {
        listeners.remove(listener);
    }
}
