/*
 * A scroll-state listener on the lyrics list that clears the view's autoScroll flag and schedules
 * view.pendingRunnable to set it again.
 */
package lrcview;

import android.widget.AbsListView;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** A user scroll pauses auto-scroll; it resumes 3 s after the list comes to rest. */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final LrcRenderView view;

    public ScrollListener(LrcRenderView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
        // Cancelling first means only the latest idle state starts a 3000 ms wait, and a new touch
        // scroll cancels a pending resume.
        view.removeCallbacks(view.pendingRunnable);
        if (state == SCROLL_STATE_TOUCH_SCROLL) {
            view.autoScroll = false;
        } else if (state == SCROLL_STATE_IDLE && !view.autoScroll) {
            // Posted only while auto-scroll is off; the fling state does nothing beyond the cancel
            // above.
            view.postDelayed(view.pendingRunnable, 3000L);
        }
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
    }
}
