/*
 * Turns an iterator into a Sequence and wraps it in WrappedSequence.
 */
package app.sequences;

import RuntimeFactory.SequenceBaseKt;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public class SequenceFactoryKt extends SequenceBaseKt {
    public static final <T> Sequence<T> asSequence(Iterator<? extends T> it) {
        Intrinsics.checkNotNullParameter(it, "$this$asSequence");
        Sequence<T> sequence = new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Every call returns the same iterator, so a second pass sees only what the first
                // left unread.
                return (Iterator<T>) it;
            }
        };
        return !(sequence instanceof WrappedSequence) ? new WrappedSequence<>(sequence) : sequence;
    }
}
