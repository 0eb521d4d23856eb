/*
 * Adapts a kotlin Sequence to Java's Iterable so it works in for-each loops; iterator() just
 * delegates to the source.
 */
package app.sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable<Object>, KMappedMarker {
    public final Sequence source;

    public SequenceIterable(Sequence sequence) {
        this.source = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        return this.source.iterator();
    }
}
