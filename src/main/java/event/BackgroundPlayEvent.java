package event;

/**
 * Posted when the user leaves the app with the Home key, so the video screen can apply the
 * background-play setting.
 */
public class BackgroundPlayEvent {
}
