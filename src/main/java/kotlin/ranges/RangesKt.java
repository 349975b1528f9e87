/*
 * Offers Kotlin's range helpers as static methods on one class; every method passes its arguments
 * unchanged to the same-named method of RangesKt___RangesKt, which it also extends, so results and
 * any exceptions come from there.
 */
package kotlin.ranges;

public final class RangesKt extends RangesKt___RangesKt {

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    /**
     * In the Kotlin library, coerceIn clamps into the closed interval, so coerceIn(7f, 0f, 5f)
     * gives 5f and coerceIn(-1f, 0f, 5f) gives 0f.
     */
    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * downTo counts downward and includes both ends, so downTo(5, 1) yields 5, 4, 3, 2, 1.
     */
    public static IntProgression downTo(int from, int to) {
        return RangesKt___RangesKt.downTo(from, to);
    }

    /**
     * step keeps the direction of the progression and sets its stride, so step(downTo(5, 1), 2)
     * yields 5, 3, 1.
     */
    public static IntProgression step(IntProgression progression, int step) {
        return RangesKt___RangesKt.step(progression, step);
    }

    /**
     * until gives a half-open range, so until(0, 3) holds 0, 1 and 2, and until(3, 3) is empty.
     */
    public static IntRange until(int from, int to) {
        return RangesKt___RangesKt.until(from, to);
    }
}
