package app.mediastore;

import bus.EventBus;
import event.MusicListChangedEvent;

/**
 * Tells the app that a scan of the media library has finished, so every list reloads.
 */
public class MediaScanNotifier {

    private static final MediaScanNotifier INSTANCE = new MediaScanNotifier();

    private MediaScanNotifier() {
    }

    public static MediaScanNotifier getInstance() {
        return INSTANCE;
    }

    /** Posts a full reload (every set, type -1) for a full scan as for a partial one. */
    public void notifyScanFinished(boolean fullScan) {
        EventBus.getInstance().post(MusicListChangedEvent.create(-1, -1));
    }
}
