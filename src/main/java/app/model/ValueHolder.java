/*
 * Wraps one int; the field is package-private and not final.
 */
package app.model;

public class ValueHolder {
    int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
