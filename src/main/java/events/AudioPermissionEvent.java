package events;

/**
 * Posted with the result of a request for the audio permission (request code 10002).
 */
public class AudioPermissionEvent {
    public boolean granted;
}
