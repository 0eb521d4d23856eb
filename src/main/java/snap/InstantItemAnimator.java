/*
 * Item animator that skips all animation. Every animate call reports its holders finished at once
 * and returns false, so runPendingAnimations has nothing queued. With nothing pending, isRunning
 * is always false and the end methods have nothing to stop.
 */
package snap;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.jvm.internal.Intrinsics;

public final class InstantItemAnimator extends SimpleItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        dispatchAnimationFinished(holder);

        // False tells RecyclerView that no animation was queued for runPendingAnimations.
        return false;

    }

    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldHolder,
                     final RecyclerView.ViewHolder newHolder,
                     final int fromLeft, final int fromTop, final int toLeft,
                     final int toTop) {
        Intrinsics.checkNotNullParameter(oldHolder, "oldHolder");
        // Both holders are reported finished, as each takes part in the change.
        dispatchAnimationFinished(oldHolder);
        dispatchAnimationFinished(newHolder);
        return false;
    }

    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, final int fromX,
                     final int fromY, final int toX, final int toY) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public void endAnimation(final RecyclerView.ViewHolder item) { }

    @Override
    public void endAnimations() { }

    @Override
    public void runPendingAnimations() { }

}
