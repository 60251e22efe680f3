package insets;

/**
 * A view that hands the window insets it receives on to its listeners.
 */
public interface InsetsHost {
    void addInsetsListener(InsetsListener listener);
}
