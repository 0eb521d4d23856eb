/*
 * Generic one-argument callback that maps a value of type T to a result of type R.
 */
package app.callback;

public interface Function1<T, R> {
	R invoke(T p1);
}
