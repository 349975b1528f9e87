/*
 * Exposes a handful of map helpers as static methods on one class; each method forwards its
 * arguments unchanged to a static method of a sibling class (MapsKt___MapsKt, MapsKt__MapsKt or
 * MapsKt__MapsJVMKt), keeping no state and checking nothing itself.
 */
package kotlin.collections;

import java.util.List;
import java.util.Map;

import kotlin.sequences.Sequence;

public final class MapsKt extends MapsKt___MapsKt {

    public static Sequence asSequence(Map map) {
        return MapsKt___MapsKt.asSequence(map);
    }

    public static Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    public static List toList(Map map) {
        return MapsKt___MapsKt.toList(map);
    }

    public static Map toMap(Iterable pairs) {
        return MapsKt__MapsKt.toMap(pairs);
    }

    public static Map toMap(Map map) {
        return MapsKt__MapsKt.toMap(map);
    }
}
