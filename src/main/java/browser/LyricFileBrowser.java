package browser;

import android.content.Context;
import android.os.Environment;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks the storage volumes for the lyric browser. The root (depth 0) lists the volumes (depth
 * 1); opening a folder lists its sub-folders first, then the files the filter accepts, each
 * group by name.
 */
public class LyricFileBrowser {
    private final Context context;
    private final LyricFileFilter filter;
    private final List<LyricFile> path = new ArrayList<>();
    private List<LyricFile> files = new ArrayList<>();

    public LyricFileBrowser(Context context, LyricFileFilter filter, String startPath) {
        this.context = context;
        this.filter = filter;
        path.add(new LyricFile(null, 0, true, false));
        reload();
    }

    /** The folder shown now; the root has depth 0 and no path. */
    public LyricFile getCurrent() {
        return path.get(path.size() - 1);
    }

    public List<LyricFile> getFiles() {
        return files;
    }

    /** Reads the current folder again. */
    public void reload() {
        LyricFile current = getCurrent();
        List<LyricFile> list = new ArrayList<>();
        if (current.getDepth() == 0) {
            File primary = Environment.getExternalStorageDirectory();
            list.add(new LyricFile(primary.getAbsolutePath(), 1, true, false));
            File[] dirs = context.getExternalFilesDirs(null);
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    File root = volumeRoot(dirs[i]);
                    list.add(new LyricFile(root.getAbsolutePath(), 1, true, true));
                }
            }
        } else {
            File[] children = new File(current.getPath()).listFiles(filter);
            List<LyricFile> folders = new ArrayList<>();
            List<LyricFile> plain = new ArrayList<>();
            if (children != null) {
                for (File child : children) {
                    LyricFile file = new LyricFile(child.getAbsolutePath(), current.getDepth() + 1,
                            child.isDirectory(), false);
                    (child.isDirectory() ? folders : plain).add(file);
                }
            }
            Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            Collections.sort(plain, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            list.addAll(folders);
            list.addAll(plain);
        }
        files = list;
    }

    /** Opens a folder of the current list; false when it is not a folder. */
    public boolean open(LyricFile folder, boolean reload) {
        if (!folder.isDirectory()) {
            return false;
        }
        path.add(folder);
        if (reload) {
            reload();
        }
        return true;
    }

    /** Goes up from the given folder; false at the root. */
    public boolean back(LyricFile from) {
        if (from.getDepth() == 0 || path.size() < 2) {
            return false;
        }
        path.remove(path.size() - 1);
        reload();
        return true;
    }

    /** The volume's root for an app folder such as /storage/XXXX/Android/data/pkg/files. */
    private static File volumeRoot(File appDir) {
        String dir = appDir.getAbsolutePath();
        int index = dir.indexOf("/Android/");
        return index > 0 ? new File(dir.substring(0, index)) : appDir;
    }
}
