package browser;

import android.content.Context;

import com.lb.library.storage.StorageHelper;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import navigation.BackPressHandler;

/**
 * Walks the storage volumes folder by folder. The root (rootDepth) lists the volumes, one level
 * deeper; opening a folder lists what the source accepts in it, by name. The items are read again
 * on every {@link #getItems()}, so a volume that came or went shows at once; when the folder shown
 * is gone, the browser returns to the root and tells the listener.
 */
public class FolderBrowser {
    private final Context context;
    private final FileSource source;
    private final List<LyricFile> path = new ArrayList<>();
    private BackPressHandler listener;

    public FolderBrowser(Context context, FileSource source, int rootDepth) {
        this.context = context;
        this.source = source;
        path.add(new LyricFile(null, rootDepth, true, false));
    }

    public void setListener(BackPressHandler listener) {
        this.listener = listener;
    }

    /** The folder shown now; the root has no path. */
    public LyricFile getCurrent() {
        return path.get(path.size() - 1);
    }

    public List<LyricFile> getItems() {
        LyricFile current = getCurrent();
        List<LyricFile> list = new ArrayList<>();
        if (path.size() == 1) {
            List<String> volumes = StorageHelper.getStoragePaths(context);
            for (int i = 0; i < volumes.size(); i++) {
                list.add(new LyricFile(volumes.get(i), current.getDepth() + 1, true, i > 0));
            }
            return list;
        }
        File[] children = new File(current.getPath()).listFiles(source);
        if (children == null && !new File(current.getPath()).exists()) {
            path.subList(1, path.size()).clear();
            if (listener != null) {
                listener.onStorageChanged();
            }
            return getItems();
        }
        if (children != null) {
            for (File child : children) {
                list.add(new LyricFile(child.getAbsolutePath(), current.getDepth() + 1, child.isDirectory(), false));
            }
        }
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /** Opens a folder of the current list; false when it is not a folder. */
    public boolean open(LyricFile folder, boolean reload) {
        if (!folder.isDirectory()) {
            return false;
        }
        path.add(folder);
        return true;
    }

    /** Goes up from the given folder; false at the root. */
    public boolean back(LyricFile from) {
        if (path.size() < 2 || from != getCurrent()) {
            return false;
        }
        path.remove(path.size() - 1);
        return true;
    }
}
