/*
 * Instances come only from create, and the class declares no fields or getters.
 */
package app.holder;

public class IntBox {
    private IntBox(int value) {
    }

    public static IntBox create(int value) {
        return new IntBox(value);
    }
}
