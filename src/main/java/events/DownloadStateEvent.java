package events;

/**
 * A download list (type 0 in progress, 1 finished) enters (selected) or leaves selection mode.
 */
public class DownloadStateEvent {
    public int type;
    public boolean selected;

    public static DownloadStateEvent create(int type, boolean selected) {
        DownloadStateEvent event = new DownloadStateEvent();
        event.type = type;
        event.selected = selected;
        return event;
    }
}
