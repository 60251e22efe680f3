package r8;

import java.util.Map;

public final class a0_2 {
    /**
     * Both methods only forward to Kotlin's MapsKt, with arguments unchanged.
     */
    public static int a(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
        return kotlin.collections.MapsKt.toMap(pairs);
    }
}
