/*
 * A no-argument Kotlin function that reloads the queue fragment's list through loadItems.
 */
package queue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ui.minibar.PlayQueuesFragment;

/** Reloads the queue sheet's list after the current queue item changed. */
public final class QueueRefreshRunnable extends Lambda<Unit> implements Function0<Unit> {
    public final PlayQueuesFragment fragment;

    public QueueRefreshRunnable(PlayQueuesFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        // Skips the reload once the fragment is no longer added, so a late callback does not act
        // on a detached fragment.
        if (fragment.isAdded()) {
            fragment.loadItems();
        }
        return Unit.INSTANCE;
    }
}
