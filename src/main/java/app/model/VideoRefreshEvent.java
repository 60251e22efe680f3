package app.model;

/**
 * Posted when the user asks to refresh the video library (e.g. from a menu); the video screens
 * start a refresh.
 */
public class VideoRefreshEvent {
}
