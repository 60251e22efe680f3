package app.model;

/**
 * Posted when the all-files access was granted, so the privacy page can open.
 */
public class FileManagerEvent {
}
