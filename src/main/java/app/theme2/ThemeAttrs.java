/*
 * Holds one public static int array, attrIds, with two fixed values.
 */
package app.theme2;

public final class ThemeAttrs {
    public static final int[] attrIds = {
        2130968690,
        2130968691
    };
}
