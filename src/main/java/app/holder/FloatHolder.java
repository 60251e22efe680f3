/*
 * Holds one float, set once through create because the constructor is private, and returned by
 * getValue.
 */
package app.holder;

public class FloatHolder {
    private float value;

    private FloatHolder(float value) {
        this.value = value;
    }

    public static FloatHolder create(float value) {
        return new FloatHolder(value);
    }

    public float getValue() {
        return value;
    }
}
