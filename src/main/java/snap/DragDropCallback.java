/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Long-press dragging and the
 * returned movement flags both follow dragEnabled. Each move step is passed to onMove, while the
 * drag's first source and latest target are tracked so that onDropped fires once with the overall
 * move on release. Starting a drag tints the row with a translucent gray picked from the theme
 * background's brightness, and clearView removes that tint.
 */
package snap;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.music.CrashLogger;

import app.theme3.ThemeManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class DragDropCallback extends ItemTouchHelper.Callback {

    /**
     * Read on every call to isLongPressDragEnabled and getMovementFlags, so a change applies at
     * their next call.
     */
    public boolean dragEnabled;

    public final Function2<Integer, Integer, Unit> onMove;
    public final Function2<Integer, Integer, Unit> onDropped;
    public final Function1<Integer, Unit> onSwiped;

    /**
     * Adapter position where the current drag began and its latest target; -1 in both means no
     * drag is in progress.
     */
    public int fromPosition;
    public int toPosition;

    public DragDropCallback(final Function2<? super Integer, ? super Integer, Unit> onMove,
                            final Function2<? super Integer, ? super Integer, Unit> onDropped,
                            final Function1<? super Integer, Unit> onSwiped) {

        this.onMove = (Function2<Integer, Integer, Unit>) onMove;
        this.onDropped = (Function2<Integer, Integer, Unit>) onDropped;
        this.onSwiped = (Function1<Integer, Unit>) onSwiped;
        this.fromPosition = -1;
        this.toPosition = -1;

    }

    @Override
    public void clearView(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder viewHolder) {

        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        super.clearView(recyclerView, viewHolder);

        final View viewHolderItemView = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(viewHolderItemView, "viewHolder.itemView");
        updateDraggingItem(viewHolderItemView, false);

        final int fromPosition = this.fromPosition;
        final int toPosition = this.toPosition;
        // Reports a drop only when the position really changed: steps 2→3, 3→4, 4→5 leave from 2
        // and to 5, so onDropped(2, 5) fires once, while dragging back to 2 fires nothing.
        if (fromPosition != toPosition && fromPosition != -1 && toPosition != -1) {

            this.onDropped.invoke(fromPosition, toPosition);

        }

        // Reset so the next drag records a fresh start position in onMove.
        this.fromPosition = -1;
        this.toPosition = -1;

    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        final boolean dragEnabled = this.dragEnabled;
        int swipeFlag;

        // One of two fixed flag sets is returned, chosen only by dragEnabled.
        if (dragEnabled) {
            swipeFlag = 208947;
            return swipeFlag;
        }

        swipeFlag = 196611;

        return swipeFlag;

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView,
                     final RecyclerView.ViewHolder viewHolder,
                     final RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");

        // Only the first step of a drag sets the start; later steps keep it.
        if (this.fromPosition == -1) {

            this.fromPosition = viewHolder.getAdapterPosition();

        }

        this.toPosition = target.getAdapterPosition();
        // The callback gets each single step, not the whole drag; returning true tells the helper
        // the move was accepted.
        this.onMove.invoke(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;

    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

            // In drag state the holder must be non-null, or checkNotNull throws; ending the drag
            // is handled by clearView, not here.
            Intrinsics.checkNotNull(viewHolder);
            final View viewHolderItemView = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(viewHolderItemView, "viewHolder!!.itemView");
            updateDraggingItem(viewHolderItemView, true);

        }

    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        this.onSwiped.invoke(viewHolder.getAdapterPosition());

    }

    public final void updateDraggingItem(final View view, final boolean isDragging) {
        CrashLogger logger = CrashLogger.INSTANCE;
        Intrinsics.stringPlus("updateDraggingItem: isDragging = ", isDragging);
        Intrinsics.checkNotNullParameter("a", "tag");
        ThemeManager themeManager = ThemeManager.INSTANCE;
        int color = ThemeManager.getCyanea().getBackgroundColor();
        boolean isLight;
        // Black counts as dark and white or transparent as light; other colors use weighted
        // brightness.
        if (color == Color.BLACK) {
            isLight = false;
        } else if (color != Color.WHITE && color != Color.TRANSPARENT) {
            // darkness from the perceived brightness of the theme color
            double darkness = 1.0D - (0.299D * (double)Color.red(color) + 0.587D * (double)Color.green(color) + 0.114D * (double)Color.blue(color)) / (double)255;
            // For pure red, brightness is 0.299, so darkness is 0.701, which is not below 0.4,
            // making the theme dark and the highlight LTGRAY.
            isLight = darkness < 0.4D;
        } else {
            isLight = true;
        }

        int ic_text = isLight ? Color.DKGRAY : Color.LTGRAY;
        int bgColor;
        if (isDragging) {
            // The gray's alpha of 255 scaled by 0.7 gives 178.5, which rounds to 179.
            float alpha = (float)Color.alpha(ic_text) * 0.7F;
            if (Float.isNaN(alpha)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }

            bgColor = Color.argb(Math.round(alpha), Color.red(ic_text), Color.green(ic_text), Color.blue(ic_text));
        } else {
            // Zero is fully transparent, removing the drag highlight.
            bgColor = 0;
        }

        view.setBackgroundColor(bgColor);
    }

}
