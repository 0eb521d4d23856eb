/*
 * Row holder that remembers which MultiViewItem it shows; MultiViewItem.bind replaces that item on
 * every bind.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public MultiViewItem item;

    public ItemViewHolder(View v, MultiViewItem item) {
        super(v);
        this.item = item;
    }
}
