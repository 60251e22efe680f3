package db.helper;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * A context whose databases live in the given folder instead of the app's private data folder, so
 * the hidden-media database outlives a reinstall. The folder is created when a database is opened.
 */
public class DbOpenHelper extends ContextWrapper {
    private final String rootPath;

    public DbOpenHelper(Context base, String rootPath) {
        super(base);
        this.rootPath = rootPath;
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(rootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
