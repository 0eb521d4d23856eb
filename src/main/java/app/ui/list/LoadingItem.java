/*
 * A non-selectable spinner row: view type 993 lies outside the selectable range, and bind shows
 * the progress bar of the shared message layout with its text hidden.
 */
package app.ui.list;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.musicat.R;

public final class LoadingItem extends MultiViewItem {
    public LoadingItem() {
        super("", 993, null, 4);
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
        textView.setVisibility(View.GONE);
        ProgressBar progressBar = v.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // Clears the tap and long-press listeners that super.bind installed, so the spinner
        // reaches no item callback.
        v.setOnClickListener(null);
        v.setOnLongClickListener(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_message;
    }
}
