/*
 * Wraps one piece of list data with its view type, prefix and selection state, and binds it to a
 * row view. bind points the holder at this item, draws selection and drag-handle state for view
 * types 11 to 42, and installs fresh click, long-press, overflow and drag listeners that report to
 * one ItemAdapter.ItemClickListener2. The clickable field serves as the tap lock for
 * ItemDebounceClickListener, while bind's clickable argument only controls the drag handle. The
 * subclasses shown here call super.bind first and then adjust the view.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dravador.musicat.R;

import app.bus.AppEnvironment;
import app.bus.ArtworkLoader;
import app.music.model.Album;
import app.music.model.Keyed;
import app.selection.SelectionController;
import app.theme3.ThemeManager;
import kotlin.jvm.internal.Intrinsics;

public class MultiViewItem implements SelectionController.Selectable {
    public final Object data;
    public int viewType;
    public String prefix;
    /**
     * Set true by the constructor; ItemDebounceClickListener clears it for 390 ms after each
     * handled tap.
     */
    public boolean clickable;
    public boolean active;
    public boolean selected;

    public MultiViewItem(Object data, int viewType, String prefix) {
        super();
        this.data = data;
        this.viewType = viewType;
        this.prefix = prefix;
        this.clickable = true;
    }

    // Applies default arguments chosen by the bits of defaultsMask
    public MultiViewItem(Object data, int viewType, String prefix, int defaultsMask) {
        // For example, mask 6 with view type 21 gives view type 11 and prefix "", while mask 4
        // keeps 21 and only blanks the prefix.
        this(data, (defaultsMask & 2) != 0 ? 11 : viewType, (defaultsMask & 4) != 0 ? "" : prefix);
    }

    @Override
    public void setSelected(boolean selected) {
        // Outside view types 11 to 42 this call is ignored, and isSelected reports false whatever
        // the field holds.
        if (this.hasValidViewType()) {
            this.selected = selected;
        }
    }

    @Override
    public boolean isSelected() {
        return this.hasValidViewType() ? this.selected : false;
    }

    // Only view types 11 to 42 support selection
    public final boolean hasValidViewType() {
        return 11 <= this.viewType && this.viewType <= 42;
    }

    public final void loadAlbumArt(
            ItemViewHolder holder,
            Album album,
            ImageView imageView,
            boolean compact) {
        // Real artwork loads only when the row is bound by an ItemAdapter; under any other adapter
        // the image gets a placeholder drawable.
        if (holder.getBindingAdapter() instanceof ItemAdapter) {
            ArtworkLoader.Companion.getInstance().showAlbumArt(album, imageView, compact, false);
        } else {
            imageView.setImageDrawable(ArtworkLoader.Companion.getInstance()
              .createPlaceholderDrawable("X", compact, false));
        }
    }

    public static void loadAlbumArtDefault(
            MultiViewItem item,
            ItemViewHolder holder,
            Album album,
            ImageView imageView,
            boolean compact,
            int defaultsMask,
            Object marker) {
        // Bit 8 of the mask forces compact to false before delegating, so mask 8 with compact true
        // still passes false.
        if ((defaultsMask & 8) != 0) {
            compact = false;
        }
        item.loadAlbumArt(holder, album, imageView, compact);
    }

    @Override
    public boolean equals(Object other) {
        // Needs the same item class, the same data class, matching active, selected, view type and
        // prefix, and equal data.
        if (other != null && Intrinsics.areEqual(this.getClass(), other.getClass())) {
            if (!(other instanceof MultiViewItem)) {
                return false;
            } else if (!Intrinsics.areEqual(this.data.getClass(), ((MultiViewItem)other).data.getClass())) {
                return false;
            } else if (this.active != ((MultiViewItem)other).active) {
                return false;
            } else if (this.selected != ((MultiViewItem)other).selected) {
                return false;
            } else if (this.viewType != ((MultiViewItem)other).viewType) {
                return false;
            } else if (!Intrinsics.areEqual(this.prefix, ((MultiViewItem)other).prefix)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.data, ((MultiViewItem)other).data);
            }
        } else {
            return false;
        }
    }

    public void bind(
            final ItemViewHolder holder,
            final int position,
            final boolean clickable,
            final ItemAdapter.ItemClickListener2 itemClickListener
    ) {
        // Set first so that the listeners and the holder.item reads below refer to this item.
        holder.item = this;
        // Selection state and drag handle for selectable view types
        if (this.hasValidViewType()) {
            View selectableView = holder.itemView;
            selectableView.setSelected(this.selected);
            Drawable background;
            if (this.selected) {
                // Selected rows get bg_selected tinted with the current accent colour; unselected
                // rows get no background at all.
                background = AppEnvironment.getInstance()
                  .getTintedDrawable(R.drawable.bg_selected, ThemeManager.getAccentColor());
            } else {
                background = null;
            }
            selectableView.setBackground(background);
            ImageView overflow = selectableView.findViewById(R.id.btn_overflow);
            if (overflow != null) {
                // Selected rows swap the overflow button for the checkbox; layouts without either
                // view skip that step.
                overflow.setVisibility(this.selected ? View.GONE : View.VISIBLE);
            }
            ImageView checkbox = selectableView.findViewById(R.id.checkbox);
            if (checkbox != null) {
                checkbox.setVisibility(this.selected ? View.VISIBLE : View.GONE);
            }
            ImageView dragHandle = selectableView.findViewById(R.id.drag_handle);
            // This is the bind argument, not the clickable field, and it alone decides whether the
            // drag handle is shown and wired.
            if (clickable) {
                Context context = selectableView.getContext();
                Drawable dragHandleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_drag_handle_24dp);
                if (holder.item.active) {
                    int accentColor = ThemeManager.getAccentColor();
                    if (dragHandleDrawable != null) {
                        // mutate gives this drawable its own state, so the accent tint does not
                        // spread to other drawables loaded from the same resource.
                        dragHandleDrawable.mutate().setColorFilter(
                          new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                    }
                }
                if (dragHandle != null) {
                    dragHandle.setImageDrawable(dragHandleDrawable);
                    dragHandle.setOnTouchListener(
                      new DragHandleTouchListener(itemClickListener, holder, position));
                    dragHandle.setVisibility(View.VISIBLE);
                }
            } else {
                if (dragHandle != null) {
                    dragHandle.setVisibility(View.GONE);
                }
            }
        }
        View itemView = holder.itemView;
        // For Keyed data the layout must contain an R.id.image view, which gets the key as its
        // transition name.
        if (holder.item.data instanceof Keyed) {
            itemView.findViewById(R.id.image).setTransitionName(
              ((Keyed)(holder.item.data)).key());
        }
        // New listeners are made on every bind, so each carries the position as of this bind.
        itemView.setOnClickListener(
          new ItemDebounceClickListener(
            this, itemView, itemClickListener,
            holder, position));
        itemView.setOnLongClickListener(
          new ItemLongClickListener(
            itemClickListener, holder, position));
        ImageView overflowButton = itemView.findViewById(R.id.btn_overflow);
        if (overflowButton != null) {
            overflowButton.setOnClickListener(new ItemClickHandler(itemClickListener,
              holder, position));
        }
    }

    public int getLayoutId() {
        return R.layout.list_data_small;
    }

    @Override
    public int hashCode() {
        int viewType = this.viewType;
        // Uses the same fields that equals compares, with 1231 and 1237 as the usual Boolean
        // hashes, so equal items hash alike; prefix must not be null here.
        int hash = this.prefix.hashCode() + (viewType ^ (viewType >>> 32) * 31)
          + (this.active ? 1231 : 1237) + (this.selected ? 1231 : 1237);
        return this.data.hashCode() + hash;
    }

    @Override
    public String toString() {
        return "MultiViewItem(viewType=" + this.viewType + ", isActive=" +
          this.active + ", isSelected=" + this.selected + ')';
    }
}
