/*
 * Generic callback that takes arguments of types T1 and T2 and returns R.
 */
package app.callback;

public interface Function2<T1, T2, R> {
	R invoke(T1 p1, T2 p2);
}
