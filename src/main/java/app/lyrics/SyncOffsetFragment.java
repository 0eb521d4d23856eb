/*
 * Keeps one popup view inside a given FrameLayout and shows the listener's sync offset in it.
 * attach builds or reuses the view, updateText refreshes the number, hide and dismiss set it GONE,
 * and clear detaches it and drops both references.
 */
package app.lyrics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dialog.ClickHandler;

import com.dravador.musicat.R;

/** The sync-offset popup of the lyrics panel, bound to the renderer that is shown. */
public final class SyncOffsetFragment {
    public View view;
    public SyncOffsetListener listener;

    public final void attach(FrameLayout root, SyncOffsetListener listener) {
        this.listener = listener;
        // With no root, only the listener is replaced and any existing view is kept as it is.
        if (root == null) return;
        // A view already in this root is reused; a view in another root, or one that is detached,
        // is rebuilt here.
        if (view == null || view.getParent() != root) {
            clear();
            // clear set the listener to null, so it is set again.
            this.listener = listener;
            // Inflating with attachToRoot false takes the root's layout params; addView below
            // attaches the view.
            view = LayoutInflater.from(root.getContext()).inflate(R.layout.popup_sync_offset, root, false);
            ClickHandler clickHandler = new ClickHandler(this);
            view.findViewById(R.id.btnSyncDec).setOnClickListener(clickHandler);
            view.findViewById(R.id.btnSyncInc).setOnClickListener(clickHandler);
            view.findViewById(R.id.txtSyncOffset).setOnClickListener(clickHandler);
            view.setVisibility(View.GONE);
            root.addView(view);
        }
        updateText();
    }

    public final void updateText() {
        if (view != null && listener != null) {
            ((TextView) view.findViewById(R.id.txtSyncOffset)).setText(String.valueOf(listener.getSyncOffset()));
        }
    }

    public final void hide() {
        if (view != null) view.setVisibility(View.GONE);
    }

    public final void dismiss() {
        updateText();
        hide();
    }

    public final void clear() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        listener = null;
    }
}
