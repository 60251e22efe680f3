package update;

/**
 * Whether a newer version of the app is known to be available.
 */
public class UpdateState {

    private final boolean available;

    public UpdateState(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
