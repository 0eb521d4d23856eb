/*
 * Two constant int arrays, colorAttrs with two values and layoutAttrs with eleven, shared
 * program-wide.
 */
package app.theme4;

public final class ThemeAttrs {
    public static final int[] colorAttrs = {2130968819, 2130969081};
    public static final int[] layoutAttrs = {2130968645, 2130968976, 2130968979, 2130969097, 2130969517, 2130969520,
            2130969524, 2130969525, 2130969526, 2130969753, 2130969756};
}
