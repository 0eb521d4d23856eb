/*
 * A Runnable that does one of two jobs, chosen by kind. Kind 0 shows a toast with the given text,
 * duration and gravity, using the app context. Kind 1 smooth-scrolls, on an accelerating curve,
 * the RecyclerView that holds an adapter position, so that the item's center ends up offset/2
 * pixels below the list's top.
 */
package app.dialog;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.ItemAdapter;
import app.bus.AppEnvironment;

public final class ToastOrScrollRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;
    public final int offset;

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ItemAdapter itemAdapter = (ItemAdapter) this.target;
                int n = this.position;
                int n2 = this.offset;
                // When no view exists for the position, nothing scrolls.
                View view = itemAdapter.findViewByPosition(n);
                if (view != null) {
                    // The scroll is the item's center minus offset/2. For example, with top 400,
                    // offset 1000 and height 100, n becomes -100 and n2 becomes -50, so the
                    // content moves down 50 and the center goes from 450 to 500.
                    n = view.getTop() - n2 / 2;
                    n2 = view.getHeight() / 2 + n;
                    RecyclerView recyclerView = (RecyclerView) view.getParent();
                    if (recyclerView != null) {
                        recyclerView.smoothScrollBy(0, n2, new AccelerateInterpolator(1.5f));
                    }
                }
                return;
            }
            case 0:
        }
        String string2 = (String) this.target;
        int n = this.position;
        int n3 = this.offset;
        Toast toast = Toast.makeText(AppEnvironment.getInstance().getContext(), string2, n);
        toast.setGravity(n3, 0, 0);
        toast.show();
    }

    /**
     * In kind 0, position carries the toast duration and offset carries its gravity.
     */
    public ToastOrScrollRunnable(String text, int duration, int gravity) {
        this.kind = 0;
        this.target = text;
        this.position = duration;
        this.offset = gravity;
    }

    public ToastOrScrollRunnable(ItemAdapter itemAdapter, int position, int offset) {
        this.kind = 1;
        this.target = itemAdapter;
        this.position = position;
        this.offset = offset;
    }
}
