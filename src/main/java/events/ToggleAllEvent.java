package events;

/**
 * Pause (pause set) or resume every download in progress.
 */
public class ToggleAllEvent {
    public boolean pause;
}
