/*
 * Wraps String.format: the first count entries of args become the arguments, and expression serves
 * only as the label for the non-null check.
 */
package app.music;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class StringFormatter {
   public static String format(Object[] args, int count, String pattern, String expression) {
      // Arrays.copyOf trims args to count, or pads with nulls when count is larger; String.format
      // uses the default locale.
      String format = String.format(pattern, Arrays.copyOf(args, count));
      Intrinsics.checkNotNullExpressionValue(format, expression);
      return format;
   }
}
