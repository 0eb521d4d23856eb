/*
 * Holds twelve fixed int values, in ascending order, in one shared public static array.
 */
package ui.attrs;

public final class ThemeAttrs {
   public static final int[] attrs = new int[]{
      16842948,
      16842987,
      16842993,
      2130969035,
      2130969036,
      2130969037,
      2130969048,
      2130969049,
      2130969189,
      2130969474,
      2130969549,
      2130969560
   };
}
