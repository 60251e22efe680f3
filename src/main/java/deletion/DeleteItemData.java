package deletion;

import com.prisario.mediaplayer.entity.MediaItem;

import taskdata.TaskData;

/**
 * The data of a delete task: the media item whose file is deleted.
 */
public class DeleteItemData implements TaskData {
    private final MediaItem mediaItem;

    public DeleteItemData(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getPath() {
        return mediaItem.getPath();
    }
}
