package browse;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage.StorageFile;

/**
 * A folder of the file browser: its listed items (after a load), the numbers of sub-folders and
 * videos in it once counted, and the list position to come back to.
 */
public class FolderItem extends BrowseItem {

    private List<BrowseItem> items = new ArrayList<>();
    private StorageFile storageFile;
    private boolean counted;
    private int folderCount;
    private int videoCount;
    private int scrollPosition;
    private int scrollOffset;

    public FolderItem(FolderItem parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    public List<BrowseItem> getItems() {
        return items;
    }

    public void setItems(List<BrowseItem> items) {
        this.items = items;
    }

    /** The document of a folder in a document tree; null for plain file folders. */
    public StorageFile getStorageFile() {
        return storageFile;
    }

    public void setStorageFile(StorageFile storageFile) {
        this.storageFile = storageFile;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /** The number of folders above this one; 0 for the root. */
    public int getDepth() {
        int depth = 0;
        for (FolderItem folder = getParent(); folder != null; folder = folder.getParent()) {
            depth++;
        }
        return depth;
    }

    /** The folders from the root down to this one, for the breadcrumb. */
    public List<FolderItem> getPathFolders() {
        List<FolderItem> folders = new ArrayList<>();
        for (FolderItem folder = this; folder != null; folder = folder.getParent()) {
            folders.add(0, folder);
        }
        return folders;
    }

    /**
     * The media items of the videos in this folder, in list order, starting with the given item
     * and going on round the list; all of them in order when it is not among them.
     */
    public List<MediaItem> getMediaList(MediaItem start) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (BrowseItem item : items) {
            if (!item.isFolder()) {
                mediaItems.add(((FileItem) item).getMediaItem());
            }
        }
        int index = mediaItems.indexOf(start);
        if (index > 0) {
            Collections.rotate(mediaItems, -index);
        }
        return mediaItems;
    }
}
