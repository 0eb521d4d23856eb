/*
 * Forwards a click on a row's overflow button to the list's callback, passing the tapped view with
 * the holder and position captured at bind time.
 */
package app.ui.list;

import android.view.View;

public final class ItemClickHandler implements View.OnClickListener {
    public final ItemAdapter.ItemClickListener2 itemClickListener;
    public final ItemViewHolder holder;
    /**
     * Fixed when the listener is created, so a row moved without a rebind reports its old
     * position.
     */
    public final int position;

    public ItemClickHandler(
            final ItemAdapter.ItemClickListener2 itemClickListener,
            final ItemViewHolder holder,
            final int position) {
        this.itemClickListener = itemClickListener;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        itemClickListener.onItemOverflowClick(it, holder, position);
    }
}
