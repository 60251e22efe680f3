package tuple;

/**
 * A fixed number of values held together.
 */
public class Tuple {
    public final Object[] values;

    public Tuple(int size) {
        values = new Object[size];
    }
}
