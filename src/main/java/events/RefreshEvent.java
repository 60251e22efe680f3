package events;

/**
 * A list a screen shows has changed and should be loaded again.
 */
public class RefreshEvent {
}
