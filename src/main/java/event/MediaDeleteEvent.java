package event;

/**
 * Handed to a screen when the media items it had selected were deleted.
 */
public class MediaDeleteEvent {
}
