/*
 * List wrapper that forwards every method to an unmodifiable view of the list passed in. Reads
 * work normally and show later changes made to the original list. Every mutating method, including
 * set, throws UnsupportedOperationException.
 */
package app.report;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyList<E> implements List<E>, RandomAccess {
    /**
     * An unmodifiable view of the constructor argument, not a copy.
     */
    public final List<E> list;

    /**
     * A null list makes Collections.unmodifiableList throw NullPointerException.
     */
    public ReadOnlyList(List<E> list) { this.list = Collections.unmodifiableList(list); }

    /**
     * add, addAll, clear, remove, removeAll, retainAll and set all reach the unmodifiable view, so
     * each throws UnsupportedOperationException.
     */
    public void add(int index, E element) { list.add(index, element); }
    public boolean add(E object) { return list.add(object); }
    public boolean addAll(Collection<? extends E> collection) { return list.addAll(collection); }
    public boolean addAll(int index, Collection<? extends E> collection) { return list.addAll(index, collection); }
    public void clear() { list.clear(); }
    public boolean contains(Object object) { return list.contains(object); }
    public boolean containsAll(Collection<?> collection) { return list.containsAll(collection); }
    public E get(int index) { return list.get(index); }
    public int indexOf(Object object) { return list.indexOf(object); }
    public boolean isEmpty() { return list.isEmpty(); }
    /**
     * Iterators and subLists also come from the view, so their remove, set and add calls throw as
     * well.
     */
    public Iterator<E> iterator() { return list.iterator(); }
    public int lastIndexOf(Object object) { return list.lastIndexOf(object); }
    public ListIterator<E> listIterator() { return list.listIterator(); }
    public ListIterator<E> listIterator(int index) { return list.listIterator(index); }
    public E remove(int index) { return list.remove(index); }
    public boolean remove(Object object) { return list.remove(object); }
    public boolean removeAll(Collection<?> collection) { return list.removeAll(collection); }
    public boolean retainAll(Collection<?> collection) { return list.retainAll(collection); }
    public E set(int index, E object) { return list.set(index, object); }
    public int size() { return list.size(); }
    public List<E> subList(int start, int end) { return list.subList(start, end); }
    public Object[] toArray() { return list.toArray(); }
    public <T> T[] toArray(T[] array) { return list.toArray(array); }

    @Override
    public boolean equals(Object o) {
        // Uses List equality, so this list equals any List that holds the same elements in the
        // same order.
        return list.equals(o);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
