/*
 * Immutable record of one finished subtitle download: the request, the chosen subtitle's info and
 * the saved path. Two getters return each of the last two fields under different names, and
 * getMediaItem reads through the request, so it needs a non-null request.
 */
package subtitle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

/**
 * Posted when a subtitle download ended; the path of the saved file is null when it failed.
 */
public class SubtitleDownloadEvent {

    private final SubtitleRequest request;
    private final SubtitleInfo subtitle;
    private final String path;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo subtitle, String path) {
        this.request = request;
        this.subtitle = subtitle;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public SubtitleInfo getSubtitle() {
        return subtitle;
    }

    public SubtitleInfo getInfo() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    /**
     * Delegates to the request rather than storing the item.
     */
    public MediaItem getMediaItem() {
        return request.getMediaItem();
    }
}
