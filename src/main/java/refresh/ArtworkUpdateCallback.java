package refresh;

import com.prisario.mediaplayer.entity.MediaItem;

import app.player2.MusicQueue;

/**
 * Copies the artwork of the updated copy onto the song in the play queue (type 9: the artwork
 * chosen for one song).
 */
public class ArtworkUpdateCallback implements MusicQueue.ItemUpdater<MediaItem> {
    private final int type;

    public ArtworkUpdateCallback(int type) {
        this.type = type;
    }

    @Override
    public void update(MediaItem existingItem, MediaItem updatedItem) {
        existingItem.artworkPath = updatedItem.artworkPath;
    }
}
