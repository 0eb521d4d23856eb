/*
 * Starts a drag of one list row as soon as a finger lands on its drag handle, reporting the holder
 * and position captured when the row was bound.
 */
package app.ui.list;

import android.view.MotionEvent;
import android.view.View;

public final class DragHandleTouchListener implements View.OnTouchListener {
    public final ItemAdapter.ItemClickListener2 itemClickListener;
    public final ItemViewHolder holder;
    public final int position;

    public DragHandleTouchListener(
            final ItemAdapter.ItemClickListener2 itemClickListener,
            final ItemViewHolder holder,
            final int position) {
        this.itemClickListener = itemClickListener;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View it, MotionEvent event) {
        // Only the first finger down triggers this; returning false lets the handle's other touch
        // handling still run.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            itemClickListener.onStartDrag(holder, position);
        }
        return false;
    }
}
