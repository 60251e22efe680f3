package events;

/**
 * Select-all of a download list (type 0 in progress, 1 finished) is on or off; fromUser marks the
 * toolbar's own check button, as opposed to a list reporting its state.
 */
public class SelectAllEvent {
    public boolean selected;
    public int type;
    public boolean fromUser;
}
