/*
 * Holds one public static array of thirteen integer attribute resource ids in a fixed order, so
 * each entry is addressed by its position.
 */
package app.attrs;

public final class AttrIds
{
    // styleable attribute resource ids
    public static final int[] styleIds =
        {
            2130969032,
            2130969033,
            2130969034,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
        };

}
