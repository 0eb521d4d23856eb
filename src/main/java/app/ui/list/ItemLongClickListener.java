/*
 * Forwards a long press on a row to onItemActionClick with the holder and position captured at
 * bind time.
 */
package app.ui.list;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ItemAdapter.ItemClickListener2 itemClickListener;
    public final ItemViewHolder holder;
    public final int position;

    public ItemLongClickListener(
            final ItemAdapter.ItemClickListener2 itemClickListener,
            final ItemViewHolder holder,
            final int position) {
        this.itemClickListener = itemClickListener;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View it) {
        // The callback's result decides whether the long press is consumed; true keeps Android
        // from also firing the click on release.
        return itemClickListener.onItemActionClick(holder, position);
    }
}
