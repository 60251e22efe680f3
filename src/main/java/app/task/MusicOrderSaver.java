package app.task;

import app.mediastore.MediaDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import executor.BackgroundExecutor;

import java.util.List;

/**
 * Stores the order of a list after its songs were dragged, off the main thread.
 */
public class MusicOrderSaver {

    /** Saves the songs' order in the list with the given id; the list is not changed later. */
    public void save(final List<MediaItem> songs, final int setId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.moveMediaItems(setId, songs);
            }
        });
    }
}
