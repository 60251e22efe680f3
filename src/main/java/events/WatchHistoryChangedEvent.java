package events;

/**
 * Entries of the watch history were renamed or deleted.
 */
public class WatchHistoryChangedEvent extends RefreshEvent {
}
