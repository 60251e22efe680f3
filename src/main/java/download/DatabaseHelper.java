package download;

import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.SelectionListener;

/**
 * The selection of the download screen's two lists (in progress, finished): the lists show their
 * check boxes from it, the screen's title shows its count and its delete button deletes it.
 */
public class DatabaseHelper {
    public static DatabaseHelper instance;

    /** Guards changes of the selections. */
    public final Object lock = new int[0];
    public final ArrayList<DownloadFile> progressSelection = new ArrayList<>();
    public final ArrayList<DownloadFile> finishedSelection = new ArrayList<>();
    public final ArrayList<DownloadFile> cachedItems = new ArrayList<>();
    private final List<DownloadListener> listeners = new ArrayList<>();
    private SelectionListener selectionListener;

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Reports the selected count to the screen and the lists (for their select-all state). */
    public void notifySelectedCount(int count) {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(count);
        }
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.updateSelectAll(count);
        }
    }

    /** Adds the file to the selection of the list (type 0 in progress, 1 finished) or takes it out. */
    public void toggle(int type, DownloadFile file) {
        ArrayList<DownloadFile> selection = type == 0 ? progressSelection : finishedSelection;
        synchronized (lock) {
            if (!selection.remove(file)) {
                selection.add(file);
            }
        }
        notifySelectedCount(selection.size());
    }

    /** Clears the selection of the in-progress list. */
    public void pauseDownloading() {
        synchronized (lock) {
            progressSelection.clear();
        }
        notifySelectedCount(0);
    }

    /** Clears the selection of the finished list. */
    public void pauseAutoDownload() {
        synchronized (lock) {
            finishedSelection.clear();
        }
        notifySelectedCount(0);
    }
}
