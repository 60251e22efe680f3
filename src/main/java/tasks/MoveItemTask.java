package tasks;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves the item's file to its new path, also across storages: a rename when the storage allows
 * it, otherwise a copy followed by deleting the source.
 */
public class MoveItemTask extends ResultItem<MediaItem> {

    public MoveItemTask(MediaItem mediaItem) {
        super(mediaItem);
    }

    @Override
    public boolean execute(Context context) {
        File source = new File(getData().getPath());
        File target = new File(getData().getNewPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return source.renameTo(target) || copyAndDelete(source, target);
    }

    /** Copies source to target and deletes source; a failed copy leaves no partial target. */
    static boolean copyAndDelete(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        return source.delete();
    }
}
