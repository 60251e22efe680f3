/*
 * Declares an abstract List over Kotlin's AbstractCollection, with a shared companion c whose two
 * checks throw IndexOutOfBoundsException with the message "index: i, size: n".
 */
package r8;

import java.util.List;

public abstract class b_2<E> extends kotlin.collections.AbstractCollection<E> implements List<E> {
    public static final a_2 c = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        /**
         * Takes Kotlin's DefaultConstructorMarker only for its signature and delegates to the
         * private constructor; c is built through it with null.
         */
        public a_2(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Accepts 0 through size-1, so with size 3, index 3 throws "index: 3, size: 3".
         */
        public final void a(int index, int size) {
            if (index < 0 || index >= size) {
                StringBuilder sb = new StringBuilder();
                sb.append("index: ");
                sb.append(index);
                sb.append(", size: ");
                sb.append(size);
                throw new IndexOutOfBoundsException(sb.toString());
            }
        }

        /**
         * Also allows an index equal to size, so with size 3, index 3 passes and 4 throws.
         */
        public final void b(int index, int size) {
            if (index < 0 || index > size) {
                StringBuilder sb = new StringBuilder();
                sb.append("index: ");
                sb.append(index);
                sb.append(", size: ");
                sb.append(size);
                throw new IndexOutOfBoundsException(sb.toString());
            }
        }
    }
}
