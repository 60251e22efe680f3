package crop;

import com.prisario.mediaplayer.entity.MediaItem;

import app.player2.MusicQueue;

/**
 * Gives every updated song of the play queue the artwork at the path (type 15: the artwork chosen
 * for a whole set).
 */
public class CropCallback implements MusicQueue.ItemUpdater<MediaItem> {
    private final String artworkPath;
    private final int type;

    public CropCallback(String artworkPath, int type) {
        this.artworkPath = artworkPath;
        this.type = type;
    }

    @Override
    public void update(MediaItem existingItem, MediaItem updatedItem) {
        existingItem.artworkPath = artworkPath;
    }
}
