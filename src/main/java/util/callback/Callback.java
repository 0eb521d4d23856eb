/*
 * Generic interface whose nested Listener receives a Result<T>.
 */
package util.callback;

public interface Callback<T> {

    interface Listener<T> {

        void onResult(Result<T> result);

    }

}
