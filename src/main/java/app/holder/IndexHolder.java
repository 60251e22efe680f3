/*
 * Holds one int index, built through either the public constructor or create, and read back by
 * getIndex.
 */
package app.holder;

public class IndexHolder {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public static IndexHolder create(int index) {
        return new IndexHolder(index);
    }

    public int getIndex() {
        return index;
    }
}
