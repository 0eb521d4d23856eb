package ui;

import kotlin.jvm.functions.Function0;

/** Runs a completion callback, e.g. once a list adapter has applied a new list. */
public final class ScrollRunnable implements Runnable {
    private final Function0 callback;

    public ScrollRunnable(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.invoke();
    }
}
