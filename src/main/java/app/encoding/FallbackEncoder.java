/*
 * Encoder that accepts nothing: a call to a throws, naming the canonical class of its first
 * argument; anonymous and local classes have no canonical name, so they appear as null.
 */
package app.encoding;

public final class FallbackEncoder implements q6.e_2 {
  public static final FallbackEncoder instance = new FallbackEncoder();

  @Override public final void a(Object obj, Object obj2) {
    throw new q6.c_2("Couldn't find encoder for type "+obj.getClass().getCanonicalName());
  }

}
