/*
 * Keeps a static listener list without duplicates and one system broadcast receiver that exists
 * only while the list is non-empty. The first addListener registers the receiver on the
 * application context, and removeListener unregisters it when the last listener leaves. Both
 * methods are synchronized on the class, so adds and removes do not interleave. A mount broadcast
 * calls onStorageAdded on every listener, and each of the other watched actions calls
 * onStorageRemoved.
 */
package storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * Tells its listeners when a removable storage (SD card, USB drive) is mounted or removed. It
 * listens to the system's media broadcasts while it has listeners.
 */
public final class StorageObserver {

    private static final List<StorageListener> LISTENERS = new ArrayList<>();
    private static BroadcastReceiver receiver;

    private StorageObserver() {
    }

    public static synchronized void addListener(StorageListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        // The receiver is registered lazily, once; later adds only join the list.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean added = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
                    // Walks a copy, so a listener that removes itself in its callback does not
                    // change the list being iterated.
                    for (StorageListener l : new ArrayList<>(LISTENERS)) {
                        if (added) {
                            l.onStorageAdded();
                        } else {
                            l.onStorageRemoved();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media broadcasts carry the mount point as a file: Uri, and a filter with actions but
            // no scheme would not match that data.
            filter.addDataScheme("file");
            AppContext.getInstance().getContext().registerReceiver(receiver, filter);
        }
    }

    public static synchronized void removeListener(StorageListener listener) {
        LISTENERS.remove(listener);
        // Removing an unknown listener changes nothing; the receiver goes only when the list ends
        // up empty.
        if (LISTENERS.isEmpty() && receiver != null) {
            AppContext.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Told on the main thread when a storage was mounted or went away.
     */
    public interface StorageListener {
        void onStorageAdded();

        void onStorageRemoved();
    }
}
