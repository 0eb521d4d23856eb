package snap;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h0_2;

import d6.Intrinsics;

/**
 * Every overridden hook passes its holders to h and returns false. No holder is kept, and the
 * empty hooks do nothing.
 */
public final class InstantItemAnimator extends h0_2 {

    @Override
    public boolean o(final RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        h(holder);

        return false;

    }

    @Override
    public boolean p(final RecyclerView.ViewHolder oldHolder,
                     final RecyclerView.ViewHolder newHolder,
                     final int fromLeft, final int fromTop, final int toLeft,
                     final int toTop) {
        Intrinsics.checkNotNullParameter(oldHolder, "oldHolder");
        h(oldHolder);
        // Only oldHolder is null-checked; newHolder is passed on as received.
        h(newHolder);
        return false;
    }

    @Override
    public boolean q(final RecyclerView.ViewHolder holder, final int fromX,
                     final int fromY, final int toX, final int toY) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        h(holder);
        return false;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public boolean r(final RecyclerView.ViewHolder holder) {
        h(holder);
        return false;
    }

    @Override
    public void j(final RecyclerView.ViewHolder item) { }

    @Override
    public void k() { }

    @Override
    public void n() { }

}
