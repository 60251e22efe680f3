package state;

/**
 * Load state of the app wall.
 */
public class GiftState {
    /**
     * True while gift data loads.
     */
    public boolean loading;
}
