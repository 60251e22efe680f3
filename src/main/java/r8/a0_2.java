package r8;

import java.util.Map;

public final class a0_2 extends f0_2 {
    /**
     * Both methods only forward to c0_2 and d0_2, with arguments unchanged.
     */
    public static int a(int expectedSize) {
        return c0_2.a(expectedSize);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends q8.f_2<? extends K, ? extends V>> pairs) {
        return d0_2.g(pairs);
    }
}
