package app.model;

/**
 * Posted when the number of selected items changes.
 */
public class SelectedCountEvent {

    private final int count;

    public SelectedCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
