/*
 * Appends four strings in order to a StringBuilder presized to capacity, and returns it.
 */
package ads.metadata;

public final class ConcatUtil {
  public static StringBuilder concat(final int capacity, final String a, final String b, final String c, final String d) {
    final StringBuilder sb = new StringBuilder(capacity);
    sb.append(a);
    sb.append(b);
    sb.append(c);
    sb.append(d);
    return sb;
  }
}
