/*
 * A non-selectable text row whose data is the message string, shown in the message layout with no
 * item callbacks.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.dravador.musicat.R;

public final class MessageItem extends MultiViewItem {
    public MessageItem(String message) {
        super(message, 992, null, 4);
    }

    @Override
    public void bind(
            final ItemViewHolder holder,
            final int position,
            final boolean clickable,
            final ItemAdapter.ItemClickListener2 itemClickListener
    ) {
        super.bind(holder, position, clickable, itemClickListener);
        View v = holder.itemView;
        TextView textView = v.findViewById(R.id.textView);
        // data always holds the String given to the constructor, so this cast cannot fail.
        textView.setText((String)this.data);
        // Drops the listeners super.bind set, the same way LoadingItem does.
        v.setOnClickListener(null);
        v.setOnLongClickListener(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_message;
    }
}
