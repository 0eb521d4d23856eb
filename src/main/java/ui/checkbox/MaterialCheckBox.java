/*
 * Checkbox that can tint its button with Material theme colors. The constructor wraps the context
 * in a theme overlay, applies an explicit tint when the attributes give one, and records whether
 * theme colors are wanted. On attach, those colors are applied only if no tint is set yet. The
 * theme tint list is built lazily from resolved theme colors and then cached.
 */
package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import c.ColorResolver;

import e5.ThemeEnforcement;

import h5.MaterialResources;

import n4.Styleable;

import q5.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Negative entries require a state to be absent; ColorStateList uses the first matching row,
     * and the colors array below follows this row order.
     */
    public static final int[][] COLOR_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public ColorStateList materialThemeTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {

        super(MaterialThemeOverlay.wrap(context, attrs, com.fsn.cauly.R.attr.checkboxStyle, com.fsn.cauly.R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
                attrs, com.fsn.cauly.R.attr.checkboxStyle);

        // Read back from the view so attributes resolve against the overlay-wrapped context rather
        // than the caller's.
        context = getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, Styleable.MaterialCheckBox, com.fsn.cauly.R.attr.checkboxStyle,
                com.fsn.cauly.R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

        // Index 0 holds the button tint; index 1 holds the theme-colors flag, which defaults to
        // false.
        if (a.hasValue(0)) {

            setButtonTintList( MaterialResources.getColorStateList(context, a, 0));

        }

        useMaterialThemeColors = a.getBoolean(1, false);
        // No attribute is read after recycling, as the TypedArray may be reused.
        a.recycle();

    }

    private ColorStateList getMaterialThemeColorsTintList() {

        // Built once, then reused by every later call.
        if (materialThemeTintList == null) {

            int[][] states = COLOR_STATES;
            int[] colors = new int[states.length];

            int colorControlActivated = ColorResolver.resolveColor(this, com.fsn.cauly.R.attr.colorControlActivated);
            int colorSurface = ColorResolver.resolveColor(this, com.fsn.cauly.R.attr.colorSurface);
            int colorOnSurface = ColorResolver.resolveColor(this, com.fsn.cauly.R.attr.colorOnSurface);
            // Enabled and checked layers the activated color over the surface at 1; enabled and
            // unchecked uses on-surface at 0.54; both disabled rows share 0.38.
            colors[0] = ColorResolver.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = ColorResolver.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = ColorResolver.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ColorResolver.layer(colorSurface, colorOnSurface, 0.38f);

            materialThemeTintList = new ColorStateList(states, colors);

        }

        return materialThemeTintList;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An explicit tint, from XML or code, takes precedence over the theme colors.
        if (useMaterialThemeColors && getButtonTintList() == null) {

            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {

        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {

            setButtonTintList(getMaterialThemeColorsTintList());

        } else {

            // Turning theme colors off removes any tint, including one set from the attribute.
            setButtonTintList(null);
        }
    }
}
