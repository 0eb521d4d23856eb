package albums;

import android.view.View;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;

/**
 * A section header row showing one line of text; it is not selectable and ignores taps.
 */
public final class TextItem extends MultiViewItem {
    public TextItem(String text) {
        // The header text itself is the item's data, and bind casts it back to String.
        super(text, 991, null, 4);
    }

    @Override
    public void bind(ItemViewHolder holder, int position, boolean clickable, ItemAdapter.ItemClickListener2 itemClickListener) {
        super.bind(holder, position, clickable, itemClickListener);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.textView)).setText((String) this.data);
        // Runs after the base bind, so it removes any click and long-click listeners that bind
        // attached.
        v.setOnClickListener(null);
        v.setOnLongClickListener(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_message;
    }
}
