package history;

/**
 * Asks the message bus for the watch history shown in the preview strip, the last watched first.
 */
public class WatchHistoryQuery {
    public boolean queryFlag;
}
