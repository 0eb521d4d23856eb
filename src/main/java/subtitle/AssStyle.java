/*
 * An immutable value object for one ASS style: the name, font size and four colours come from the
 * constructor, and the scale, weight, outline, shadow and encoding values are fixed.
 */
package subtitle;

/** One ASS style override (name, font size, colours) handed to the native renderer. */
public final class AssStyle {
    public final String name;
    public final int fontSize;
    public final int primaryColour;
    public final int secondaryColour;
    public final int outlineColour;
    public final int backColour;
    /**
     * These defaults are the same for every instance: 100 percent scale on both axes, no bold or
     * italic, outline width 2, no shadow and encoding 1.
     */
    public final float scaleX = 100f;
    public final float scaleY = 100f;
    public final int bold = 0;
    public final int italic = 0;
    public final float outline = 2f;
    public final int shadow = 0;
    public final int encoding = 1;

    public AssStyle(String name, int fontSize, int primaryColour, int secondaryColour, int outlineColour, int backColour) {
        this.name = name;
        this.fontSize = fontSize;
        this.primaryColour = primaryColour;
        this.secondaryColour = secondaryColour;
        this.outlineColour = outlineColour;
        this.backColour = backColour;
    }
}
