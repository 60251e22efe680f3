package sync;

/**
 * A background job that brings the media lists up to date with the media store.
 */
public class MediaSyncTask implements Runnable {
    private final MediaStoreSync sync;

    /**
     * mediaType 0 is audio, 1 video; full asks for a reload of every set, which is what
     * MediaStoreSync does.
     */
    public MediaSyncTask(int mediaType, MediaStoreSync sync, boolean full) {
        this.sync = sync;
    }

    @Override
    public void run() {
        sync.sync();
    }
}
