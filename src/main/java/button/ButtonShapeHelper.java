/*
 * Builds and maintains a MaterialButton's background from a shape model. rebuildBackground puts
 * together a RippleDrawable whose content is an InsetDrawable around two ShapedDrawables: a
 * transparent overlay stroked with the surface color, and the tinted, stroked base. A white mask
 * bounds the ripple. The getters dig these layers back out so that later calls can change shape,
 * stroke and elevation in place. The inset and style fields must be set before rebuildBackground
 * reads them.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.fsn.cauly.R;
import com.google.android.material.button.MaterialButton;

import common.ColorResolver;
import ripple.RippleColors;
import shape.ShapeAppearance;
import shape.ShapeAppearanceTarget;
import shape.ShapedDrawable;

public class ButtonShapeHelper {
    public final MaterialButton button;
    public ShapeAppearance shapeAppearance;

    /**
     * Insets handed to the InsetDrawable; updatePadding shifts the button's padding by any change
     * in the top and bottom ones.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;

    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public ColorStateList backgroundTint;

    public int strokeWidth;
    public int unusedInset;

    public PorterDuff.Mode tintMode;

    public boolean checked;
    public boolean suppressUpdate = false;
    public boolean pending = false;
    public boolean useSurfaceColor = false;

    /**
     * The RippleDrawable from the last rebuild; it is null until then, which makes each shape
     * getter return null.
     */
    public LayerDrawable backgroundLayers;
    public Drawable maskDrawable;
    public int elevation;

    public ButtonShapeHelper(MaterialButton button, ShapeAppearance shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    public ShapeAppearanceTarget getForegroundShape() {
        // The content and mask given to RippleDrawable become its layers 0 and 1, so for a
        // background built here, layer 1, the mask, is returned.
        if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 1) {
            return null;
        }
        return backgroundLayers.getNumberOfLayers() > 2
                ? (ShapeAppearanceTarget) backgroundLayers.getDrawable(2)
                : (ShapeAppearanceTarget) backgroundLayers.getDrawable(1);
    }

    public ShapedDrawable getBackgroundShape() {
        return getShapeDrawable(false);
    }

    // Layer 0 of the inset content is the surface overlay, layer 1 the tinted background.
    public final ShapedDrawable getShapeDrawable(boolean inner) {
        // Assumes layer 0 is the InsetDrawable from rebuildBackground; any other drawable there
        // would fail the casts.
        if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 0) {
            return null;
        }
        LayerDrawable inset = (LayerDrawable)
                ((InsetDrawable) backgroundLayers.getDrawable(0)).getDrawable();
        return (ShapedDrawable) inset.getDrawable(inner ? 0 : 1);
    }

    public final ShapedDrawable getRippleShape() {
        return getShapeDrawable(true);
    }

    /**
     * The model is stored for the next rebuild and also pushed into the existing drawables, so no
     * rebuild is needed; invalidateSelf makes each one redraw.
     */
    public void updateShapeAppearance(ShapeAppearance model) {
        shapeAppearance = model;
        if (getBackgroundShape() != null) {
            ShapedDrawable shape = getBackgroundShape();
            shape.state.shapeAppearance = model;
            shape.invalidateSelf();
        }
        if (getRippleShape() != null) {
            ShapedDrawable shape = getRippleShape();
            shape.state.shapeAppearance = model;
            shape.invalidateSelf();
        }
        if (getForegroundShape() != null) {
            getForegroundShape().setShapeAppearanceModel(model);
        }
    }

    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        int start = button.getPaddingStart(), top = button.getPaddingTop();
        int end = button.getPaddingEnd(), bottom = button.getPaddingBottom();
        // Example: insetTop going from 6 to 10 with a top padding of 12 gives a padding of 16, so
        // the content keeps its place inside the larger inset.
        int oldInsetTop = insetTop;
        int oldInsetBottom = insetBottom;
        insetBottom = newInsetBottom;
        insetTop = newInsetTop;
        // The fields are updated before the rebuild because rebuildBackground reads them; with
        // suppressUpdate set, the padding still shifts but the drawable keeps the old insets.
        if (!suppressUpdate) {
            rebuildBackground();
        }
        button.setPaddingRelative(start, top + (newInsetTop - oldInsetTop), end, bottom + (newInsetBottom - oldInsetBottom));
    }

    public final void rebuildBackground() {
        MaterialButton btn = button;
        ShapedDrawable base = new ShapedDrawable(shapeAppearance);
        base.initElevationOverlay(button.getContext());
        base.setTintList(backgroundTint);
        if (tintMode != null) {
            base.setTintMode(tintMode);
        }
        base.setStrokeColors(strokeWidth, strokeColor);

        ShapedDrawable overlay = new ShapedDrawable(shapeAppearance);
        // Tint 0 gives the overlay a transparent fill, so only its stroke shows.
        overlay.setTint(0);
        int surfaceColor = useSurfaceColor ? ColorResolver.resolveColor(button, R.attr.colorSurface) : 0;
        overlay.setStrokeColor(strokeWidth, surfaceColor);

        ShapedDrawable mask = new ShapedDrawable(shapeAppearance);
        maskDrawable = mask;
        // Tint -1 is opaque white; a ripple mask uses only alpha, so this confines the ripple to
        // the shape.
        mask.setTint(-1);

        ColorStateList rippleCSL = RippleColors.toRippleColor(rippleColor);
        LayerDrawable content = new LayerDrawable(new Drawable[]{overlay, base});
        InsetDrawable insetContent = new InsetDrawable(content, insetLeft, insetTop, insetRight, insetBottom);
        btn.setInternalBackground(backgroundLayers = new RippleDrawable(rippleCSL, insetContent, maskDrawable));
        // Elevation is applied after backgroundLayers is assigned, because getBackgroundShape
        // reads that field.
        ShapedDrawable bg = getBackgroundShape();
        if (bg != null) {
            bg.setShapeElevation(elevation);
        }
    }

    public final void updateTint() {
        ShapedDrawable base = getBackgroundShape();
        ShapedDrawable overlay = getRippleShape();
        // Only the strokes are refreshed, while fill tint and shape stay as built; the overlay is
        // updated only when a base exists.
        if (base != null) {
            base.setStrokeColors(strokeWidth, strokeColor);
            if (overlay != null) {
                int color = useSurfaceColor ? ColorResolver.resolveColor(button, R.attr.colorSurface) : 0;
                overlay.setStrokeColor(strokeWidth, color);
            }
        }
    }
}
