/*
 * Generic callback that takes arguments of types T1, T2 and T3 and returns R.
 */
package app.callback;

public interface Function3<T1, T2, T3, R> {
	R invoke(T1 p1, T2 p2, T3 p3);
}
