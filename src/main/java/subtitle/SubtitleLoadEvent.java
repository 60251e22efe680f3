package subtitle;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Posted when the subtitle of an item was looked for; the subtitle is null when none was found.
 */
public class SubtitleLoadEvent {

    private final MediaItem mediaItem;
    private final SubtitleFile subtitle;

    public SubtitleLoadEvent(MediaItem mediaItem, SubtitleFile subtitle) {
        this.mediaItem = mediaItem;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public SubtitleFile getSubtitle() {
        return subtitle;
    }

    public SubtitleFile getResult() {
        return subtitle;
    }

    /**
     * The subtitle file's path, or null.
     */
    public String getPath() {
        return subtitle == null ? null : subtitle.getPath();
    }

    /**
     * The timed lines, or null.
     */
    public List<SubtitleFile.Cue> getSubtitles() {
        return subtitle == null ? null : subtitle.getCues();
    }
}
