package app.mediastore;

/**
 * Holds the value a {@link DbOperation} returned; null when the operation failed.
 */
public class DbResult<T> {
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
