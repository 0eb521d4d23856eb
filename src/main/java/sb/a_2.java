package sb;

import d6.Intrinsics;
import rb.g_2;

import java.io.EOFException;

public final class a_2 {
	/**
	 * The sixteen lowercase hex digit characters, encoded with the bb.a_2.a charset.
	 */
	public static final byte[] a;

	static {
		byte[] bytes = "0123456789abcdef".getBytes(bb.a_2.a);
		Intrinsics.e(bytes, "(this as java.lang.String).getBytes(charset)");
		a = bytes;
	}

	// reads the line that ends at newline, drops a '\r' before it and skips the terminator
	public static final String readUtf8Line(g_2 source, long newline) throws EOFException {
		Intrinsics.f(source, "$this$readUtf8Line");
		String line;
		// The newline > 0 guard keeps p from being read at index -1 when the line is empty.
		if(newline > 0L && source.p(newline - 1L) == (byte)'\r') {
			line = source.M(newline - 1L, bb.a_2.a);
			source.j(2L);
		} else {
			line = source.M(newline, bb.a_2.a);
			source.j(1L);
		}

		return line;
	}
}
