package intents;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when a play intent from another app has been resolved. resultCode 0: nothing to play;
 * 1: data is the item now queued (an empty item when the intent named none); 2: the data could
 * not be found in the media library.
 */
public class IntentResultEvent {
    public final int resultCode;
    public final MediaItem data;

    public IntentResultEvent(int resultCode, MediaItem data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
