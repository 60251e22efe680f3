package event;

import events.WatchHistoryChangedEvent;

/**
 * A watch history entry was renamed.
 */
public class RenameEvent extends WatchHistoryChangedEvent {
}
