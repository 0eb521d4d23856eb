/*
 * Snaps a RecyclerView so the chosen item's leading edge lines up with the list's start padding,
 * instead of centring it as the base LinearSnapHelper does. For a LinearLayoutManager,
 * findSnapView picks the target through findStartView, and calculateDistanceToFinalSnap turns that
 * item into x and y scroll distances. Both share two OrientationHelper fields, each made on first
 * need for its axis and reused afterwards.
 */
package snap

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("RestrictedApi")
class CenterSnapHelper: LinearSnapHelper() {
    /**
     * Built from the layout manager passed in the first time it is needed, then kept for all later
     * calls.
     */
    var mVerticalHelper: OrientationHelper? = null
    var mHorizontalHelper: OrientationHelper? = null

    /**
     * Only hands off to the base class, which throws IllegalStateException when the RecyclerView
     * already has an OnFlingListener set.
     */
    @SuppressLint("RestrictedApi")
    @Throws(IllegalStateException::class)
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns [x, y], where each value is the target's decorated start minus the start after
     * padding, or 0 on an axis that can't scroll; a view starting at 120 with 16 px padding gives
     * 104.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            val helper = mHorizontalHelper!!
            out[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            val helper = mVerticalHelper!!
            out[1] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        } else {
            out[1] = 0
        }
        return out
    }

    /**
     * Uses the horizontal helper when the layout manager scrolls sideways and the vertical one
     * otherwise; other layout managers keep the base choice.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return if (layoutManager is LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                if (mHorizontalHelper == null) {
                    mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                val helper = mHorizontalHelper!!
                findStartView(layoutManager, helper)
            } else {
                if (mVerticalHelper == null) {
                    mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                val helper = mVerticalHelper!!
                findStartView(layoutManager, helper)
            }
        } else {
            super.findSnapView(layoutManager)
        }
    }

    /**
     * Returns null, so no snap happens, when nothing is visible or the last item is already fully
     * visible, which lets the list rest at its end.
     */
    fun findStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstChild = layoutManager.findFirstVisibleItemPosition()
            val isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null
            }
            val child = layoutManager.findViewByPosition(firstChild)
            // Keeps the first child while at least half of it is shown: for a 200 px item, an end
            // at 120 keeps it, while an end at 80 picks the next position.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                return child
            } else {
                return if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) {
                    layoutManager.findViewByPosition(firstChild + 1)
                } else {
                    null
                }
            }
        }
        return super.findSnapView(layoutManager)
    }
}
