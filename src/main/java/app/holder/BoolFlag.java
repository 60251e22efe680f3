/*
 * Holds one boolean, set once through create because the constructor is private, and read back
 * with getFlag.
 */
package app.holder;

public class BoolFlag {
    private boolean flag;

    private BoolFlag(boolean flag) {
        this.flag = flag;
    }

    public static BoolFlag create(boolean flag) {
        return new BoolFlag(flag);
    }

    public boolean getFlag() {
        return flag;
    }
}
