package helper;

/**
 * A screen told when a new clip is copied; it fills in the link the clip holds.
 */
public interface TagInterpreter {
    void fillDetectedLink();
}
