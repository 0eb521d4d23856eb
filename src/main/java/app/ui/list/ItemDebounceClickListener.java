/*
 * Delivers a row tap to onItemClick at most once per 390 ms, using the item's own clickable flag
 * as the lock.
 */
package app.ui.list;

import android.view.View;

public final class ItemDebounceClickListener implements View.OnClickListener {
    public final MultiViewItem item;
    public final View view;
    public final ItemAdapter.ItemClickListener2 itemClickListener;
    public final ItemViewHolder holder;
    public final int position;

    public ItemDebounceClickListener(
            MultiViewItem item,
            View view,
            ItemAdapter.ItemClickListener2 itemClickListener,
            ItemViewHolder holder,
            int position) {
        this.item = item;
        this.view = view;
        this.itemClickListener = itemClickListener;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View clickView) {
        // Handles the click only while the item is clickable, then disables it and posts a delayed task with it
        if (item.clickable) {
            item.clickable = false;
            // The flag lives on the item, not on this listener, so a new listener from a rebind
            // stays locked too; e.g. taps at 0 ms and 200 ms give one call, and a tap at 400 ms
            // gives a second.
            view.postDelayed(() -> item.clickable = true, 390L);
            itemClickListener.onItemClick(holder, position);
        }
    }
}
