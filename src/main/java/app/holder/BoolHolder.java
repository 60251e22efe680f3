/*
 * Keeps one boolean passed to create and returns it unchanged from getFlag, since no method alters
 * it after construction.
 */
package app.holder;

public class BoolHolder {
    private boolean flag;

    private BoolHolder(boolean flag) {
        this.flag = flag;
    }

    public static BoolHolder create(boolean flag) {
        return new BoolHolder(flag);
    }

    public boolean getFlag() {
        return flag;
    }
}
