package util;

import app.ui.list.ItemAdapter;

/**
 * Keeps the scroll position of an adapter's list, so it can be put back after the list or its
 * layout manager is replaced. acquire, store, update, push, record and onBeforeLayoutChange keep it;
 * release, restore and onAfterLayoutChange put it back.
 */
public final class ObjectPool {
    public final int capacity;
    private int position = -1;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    public void store(ItemAdapter adapter) {
        if (adapter != null) position = adapter.findFirstVisiblePosition();
    }

    public void restore(ItemAdapter adapter) {
        if (adapter != null && position >= 0) adapter.scrollToPositionWithOffset(position, 0);
    }

    public void acquire(ItemAdapter adapter) {
        store(adapter);
    }

    public void update(ItemAdapter adapter) {
        store(adapter);
    }

    public void push(ItemAdapter adapter) {
        store(adapter);
    }

    public void record(ItemAdapter adapter) {
        store(adapter);
    }

    public void release(ItemAdapter adapter) {
        restore(adapter);
    }

    public void onBeforeLayoutChange(ItemAdapter adapter) {
        store(adapter);
    }

    public void onAfterLayoutChange(ItemAdapter adapter) {
        restore(adapter);
    }
}
