/*
 * Item filter that accepts every MultiViewItem; the shared INSTANCE serves all callers.
 */
package app.ui.list;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TrueItemPredicate extends Lambda<Boolean>
  implements Function1<MultiViewItem,Boolean> {
    public static final TrueItemPredicate INSTANCE = new TrueItemPredicate();
    public TrueItemPredicate() {
        // 1 is the arity that Kotlin's Lambda base expects for a one-argument function.
        super(1);
    }

    @Override
    public final Boolean invoke(MultiViewItem it) {
        return true;
    }
}
