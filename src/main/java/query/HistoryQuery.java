package query;

/**
 * Asks the message bus for the watch history, the last watched first.
 */
public class HistoryQuery {
    public boolean loadOnly;
}
