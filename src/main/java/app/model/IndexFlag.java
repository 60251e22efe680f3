/*
 * Immutable pair of an int index and a boolean flag, created only through of() because the
 * constructor is private.
 */
package app.model;

public class IndexFlag {

    private int index;
    private boolean flag;

    private IndexFlag(int index, boolean flag){
        this.index = index;
        this.flag = flag;
    }

    public static IndexFlag of(int index, boolean flag){
        return new IndexFlag(index, flag);
    }

    public int getIndex() {
        return index;
    }

    public boolean isFlag() {
        return flag;
    }

}
