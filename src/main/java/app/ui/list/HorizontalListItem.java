/*
 * Shows a nested horizontal RecyclerView as one row of an outer list, attaching the item's
 * ItemAdapter on every bind.
 */
package app.ui.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravador.musicat.R;

/**
 * A list item that holds a horizontal list of other list items.
 */
public final class HorizontalListItem extends MultiViewItem {
    public final ItemAdapter adapter;

    public HorizontalListItem(ItemAdapter adapter) {
        // Mask 4 keeps view type 21, which is inside the selectable range, and sets the prefix to
        // "".
        super(adapter, 21, null, 4);
        this.adapter = adapter;
    }

    @Override
    public void bind(
            final ItemViewHolder holder,
            final int position,
            final boolean clickable,
            final ItemAdapter.ItemClickListener2 itemClickListener
    ) {
        super.bind(holder, position, clickable, itemClickListener);
        // The root of list_data_hlist must be a RecyclerView, or this cast fails.
        RecyclerView list = (RecyclerView) holder.itemView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(4);
        list.setLayoutManager(layoutManager);
        list.setNestedScrollingEnabled(false);
        // super.bind has just set holder.item to this item, so this is the same adapter as the
        // field.
        list.setAdapter(((HorizontalListItem)(holder.item)).adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_data_hlist;
    }
}
