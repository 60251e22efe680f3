package browse;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * A video file of the file browser, with its media item.
 */
public class FileItem extends BrowseItem {

    private MediaItem mediaItem;

    public FileItem(FolderItem parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /** The folder holding the file, as a folder set (id -6) with its path. */
    public MediaSet getMediaSet() {
        MediaSet set = new MediaSet(-6, getParent().getName(), getParent().getItems().size());
        set.setPath(getParent().getPath());
        return set;
    }
}
