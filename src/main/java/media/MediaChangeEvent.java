package media;

/**
 * Items of the media library were restored or deleted; lists of them reload.
 */
public class MediaChangeEvent {
}
