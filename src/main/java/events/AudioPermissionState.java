package events;

/**
 * Posted with the result of a request for the media permissions (request code 10001).
 */
public class AudioPermissionState {
    public boolean granted;
}
