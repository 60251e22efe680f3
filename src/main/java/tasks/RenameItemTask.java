package tasks;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * Renames the item's file. The new path arrives in the item's new-path (hidden-path) field; a
 * bare name is taken as relative to the file's folder, and the full path is stored back.
 */
public class RenameItemTask extends ResultItem<MediaItem> {

    public RenameItemTask(MediaItem mediaItem) {
        super(mediaItem);
    }

    @Override
    public boolean execute(Context context) {
        File source = new File(getData().getPath());
        String newPath = getData().getNewPath();
        File target = newPath.contains(File.separator) ? new File(newPath) : new File(source.getParentFile(), newPath);
        if (target.exists() || !source.renameTo(target)) {
            return false;
        }
        getData().setNewPath(target.getAbsolutePath());
        return true;
    }
}
