/*
 * Collects a sequence's items, in iteration order, into an ArrayList and returns
 * CollectionUtils.optimizeList of it.
 */
package app.sequences;

import RuntimeFactory.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceListKt extends SequenceFactoryKt {
    public static final <T> List<T> toList(Sequence<? extends T> sequence) {
        ArrayList arrayList = new ArrayList();
        // Consumes the sequence's iterator; an empty sequence still yields a list, passed through
        // optimizeList.
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return CollectionUtils.optimizeList(arrayList);
    }
}
