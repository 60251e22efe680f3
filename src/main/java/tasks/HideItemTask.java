package tasks;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * Moves the item's file to its new path (into or out of the private folder) on the same storage.
 */
public class HideItemTask extends ResultItem<MediaItem> {

    public HideItemTask(MediaItem mediaItem) {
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
        return source.renameTo(target) || MoveItemTask.copyAndDelete(source, target);
    }
}
