package sync;

import bus.EventBus;
import event.MusicListChangedEvent;

/**
 * Brings the app's media lists up to date with the media store.
 */
public class MediaStoreSync {
    private static final MediaStoreSync INSTANCE = new MediaStoreSync();

    public static MediaStoreSync getInstance() {
        return INSTANCE;
    }

    /** Asks every list to reload from the media store (a full reload of every set). */
    public void sync() {
        EventBus.getDefault().post(MusicListChangedEvent.create(-1, -1));
    }
}
