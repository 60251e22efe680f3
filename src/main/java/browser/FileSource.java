package browser;

import java.io.File;
import java.io.FileFilter;

/**
 * What the folder browser lists inside a folder: its sub-folders, leaving out hidden ones.
 */
public class FileSource implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
