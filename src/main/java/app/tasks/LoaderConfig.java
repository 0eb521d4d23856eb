/*
 * Groups an Executor, an e3.c_2, a LoadCallback and an f3.b_2 in fields that the constructor sets
 * once.
 */
package app.tasks;

import java.util.concurrent.Executor;

public class LoaderConfig {
    public final Executor executor;
    public final e3.c_2 store;
    public final LoadCallback callback;
    public final f3.b_2 dispatcher;

    public LoaderConfig(Executor executor, e3.c_2 store, LoadCallback callback, f3.b_2 dispatcher) {
        this.executor = executor;
        this.store = store;
        this.callback = callback;
        this.dispatcher = dispatcher;
    }
}
