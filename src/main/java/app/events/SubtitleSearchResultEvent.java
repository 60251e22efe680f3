package app.events;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * Posted when an online subtitle search ended; the list is empty when nothing was found and null
 * when the search failed.
 */
public class SubtitleSearchResultEvent {

    private final SubtitleRequest request;
    private final ArrayList<SubtitleInfo> subtitles;

    public SubtitleSearchResultEvent(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles) {
        this.request = request;
        this.subtitles = subtitles;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public ArrayList<SubtitleInfo> getSubtitles() {
        return subtitles;
    }
}
