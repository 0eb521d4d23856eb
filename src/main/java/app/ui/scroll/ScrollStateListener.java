/*
 * Forwards a RecyclerView's scroll events to its TrackFragment: the scroll deltas plus whether
 * either is non-zero, and each new scroll state.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final TrackFragment owner;

    public ScrollStateListener(TrackFragment trackFragment) {
        this.owner = trackFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        // The flag is false only for a (0, 0) call, which RecyclerView makes when the visible
        // range changes after a layout rather than from actual scrolling.
        this.owner.onSelectionChanged(i, i2, (i == 0 && i2 == 0) ? false : true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        this.owner.onItemChangedAt(i);
    }
}
