package app.lyricload;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Objects;

/**
 * What lyrics are looked up for: one media item, as it is now (its lyric path included). Two
 * requests are equal when the item and its lyric path are, which makes them the cache key.
 */
public class LyricRequest {
    private final MediaItem mediaItem;
    private final int mediaId;
    private final String lyricPath;

    public LyricRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.mediaId = mediaItem.getId();
        this.lyricPath = mediaItem.getLyricPath();
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LyricRequest)) {
            return false;
        }
        LyricRequest other = (LyricRequest) o;
        return mediaId == other.mediaId && Objects.equals(lyricPath, other.lyricPath)
                && Objects.equals(mediaItem.getPath(), other.mediaItem.getPath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaId, lyricPath, mediaItem.getPath());
    }
}
