package host.media;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Registers the stand-in media provider ({@link MediaStoreProvider}) under MediaStore's authority,
 * in place of the host's. The tests and the start command call it; it lives with the tests because
 * it needs Robolectric's own classes.
 */
public final class MediaStoreHost {

    private MediaStoreHost() {
    }

    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }
}
