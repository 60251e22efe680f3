/*
 * Routes AbstractList onto two abstract hooks: size returns a(), and remove(index) returns
 * b(index), with both overrides final.
 */
package r8;

import java.util.AbstractList;

public abstract class c_2<E> extends AbstractList<E> {
    protected c_2() {
    }

    public abstract int a();

    public abstract E b(int index);

    @Override
    public final E remove(int index) {
        return b(index);
    }

    @Override
    public final int size() {
        return a();
    }
}
