package tasks;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * Deletes the item's file. A file that is already gone counts as deleted.
 */
public class DeleteItemTask extends ResultItem<MediaItem> {

    public DeleteItemTask(MediaItem mediaItem) {
        super(mediaItem);
    }

    @Override
    public boolean execute(Context context) {
        File file = new File(getData().getPath());
        return !file.exists() || file.delete();
    }
}
