/*
 * Gathers Kotlin sequence helpers as static methods on one class; each forwards unchanged to
 * SequencesKt___SequencesKt, SequencesKt__SequencesKt or SequencesKt__SequenceBuilderKt. Filters
 * and maps return lazy sequences that do no work until a terminal call such as toList, last or
 * firstOrNull walks them.
 */
package kotlin.sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SequencesKt extends SequencesKt___SequencesKt {

    public static Sequence asSequence(Iterator iterator) {
        return SequencesKt__SequencesKt.asSequence(iterator);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return SequencesKt___SequencesKt.filter(sequence, predicate);
    }

    public static Sequence filterNotNull(Sequence sequence) {
        return SequencesKt___SequencesKt.filterNotNull(sequence);
    }

    /**
     * In the Kotlin library, firstOrNull returns null on an empty sequence instead of throwing.
     */
    public static Object firstOrNull(Sequence sequence) {
        return SequencesKt___SequencesKt.firstOrNull(sequence);
    }

    /**
     * Kotlin's generateSequence stops when nextFunction returns null; a null seed gives an empty
     * sequence.
     */
    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return SequencesKt__SequencesKt.generateSequence(seed, nextFunction);
    }

    public static Iterator iterator(Function2 block) {
        return SequencesKt__SequenceBuilderKt.iterator(block);
    }

    /**
     * Walks the whole sequence; in the Kotlin library it throws NoSuchElementException when the
     * sequence is empty.
     */
    public static Object last(Sequence sequence) {
        return SequencesKt___SequencesKt.last(sequence);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequencesKt___SequencesKt.map(sequence, transform);
    }

    public static Sequence mapNotNull(Sequence sequence, Function1 transform) {
        return SequencesKt___SequencesKt.mapNotNull(sequence, transform);
    }

    public static Sequence sequence(Function2 block) {
        return SequencesKt__SequenceBuilderKt.sequence(block);
    }

    /**
     * Stops at the first element failing the predicate, so later elements that would pass are
     * never reached.
     */
    public static Sequence takeWhile(Sequence sequence, Function1 predicate) {
        return SequencesKt___SequencesKt.takeWhile(sequence, predicate);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt___SequencesKt.toList(sequence);
    }

    public static List toMutableList(Sequence sequence) {
        return SequencesKt___SequencesKt.toMutableList(sequence);
    }
}
