/*
 * Set stored as two parallel arrays: hashes sorted by hash value, and array holding the element
 * for each hash, with the first size slots in use. Lookups binary-search hashes, then scan the
 * neighbouring slots with the same hash for an equal element. Inserts and removals shift the tail
 * to keep that order. Arrays of capacity 4 and 8 are pooled in two static free lists shared by all
 * instances and guarded by the class lock. Iteration goes through an ArraySetCollections adapter.
 */
package collection;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Head of the free list of capacity-4 arrays: each cached Object[] keeps the next cached array
     * in slot 0 and its paired int[] in slot 1, and cache4Size counts them, up to 10.
     */
    public static Object[] cache4;
    public static int cache4Size;
    /**
     * Same free-list layout as cache4, for capacity-8 arrays.
     */
    public static Object[] cache8;
    public static int cache8Size;
    public Object[] array;
    public MapCollections<E, E> collections;
    /**
     * hashes[i] is the hash of array[i], with 0 for null; its length is the capacity, while size
     * counts the live slots.
     */
    public int[] hashes;
    public int size;

    public ArraySet() {
        this(0);
    }

    public ArraySet(int i) {
        if (i == 0) {
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
        } else {
            allocArrays(i);
        }
        this.size = 0;
    }

    /**
     * Pools a pair of arrays only when the hashes length is exactly 8 or 4 and that pool holds
     * fewer than 10; otherwise the pair is left for garbage collection. Slots 2 to i-1 are nulled
     * so pooled arrays keep no elements alive, and slots 0 and 1 are overwritten by the list link
     * and the hashes array.
     */
    public static void recycle(int[] iArr, Object[] objArr, int i) {
        if (iArr.length == 8) {
            synchronized (ArraySet.class) {
                if (cache8Size < 10) {
                    objArr[0] = cache8;
                    objArr[1] = iArr;
                    for (int i2 = i - 1; i2 >= 2; i2--) {
                        objArr[i2] = null;
                    }
                    cache8 = objArr;
                    cache8Size++;
                }
            }
        } else if (iArr.length == 4) {
            synchronized (ArraySet.class) {
                if (cache4Size < 10) {
                    objArr[0] = cache4;
                    objArr[1] = iArr;
                    for (int i3 = i - 1; i3 >= 2; i3--) {
                        objArr[i3] = null;
                    }
                    cache4 = objArr;
                    cache4Size++;
                }
            }
        }
    }

    /**
     * A request for exactly 8 or 4 takes a pooled pair when one is available, unlinking it and
     * clearing slots 0 and 1 so the set starts with nulls. Any other size, or an empty pool, gets
     * fresh arrays of length i.
     */
    public final void allocArrays(int i) {
        if (i == 8) {
            synchronized (ArraySet.class) {
                Object[] objArr = cache8;
                if (objArr != null) {
                    this.array = objArr;
                    cache8 = (Object[]) objArr[0];
                    this.hashes = (int[]) objArr[1];
                    objArr[1] = null;
                    objArr[0] = null;
                    cache8Size--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                Object[] objArr2 = cache4;
                if (objArr2 != null) {
                    this.array = objArr2;
                    cache4 = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    cache4Size--;
                    return;
                }
            }
        }
        this.hashes = new int[i];
        this.array = new Object[i];
    }

    @Override // java.util.Collection, java.util.Set
    public boolean add(E e) {
        int i;
        int i2;
        // Null is stored with hash 0 and matched by identity; any other element is located by hash
        // and equals.
        if (e == null) {
            i = indexOfNull();
            i2 = 0;
        } else {
            i2 = e.hashCode();
            i = indexOfHash(e, i2);
        }
        // A non-negative index means an equal element is present, so nothing is added; a negative
        // result is the complement of the insertion slot.
        if (i >= 0) {
            return false;
        }
        int i3 = ~i;
        int i4 = this.size;
        int[] iArr = this.hashes;
        if (i4 >= iArr.length) {
            // Growth goes to capacity 4 while size is below 4, then 8, then size * 1.5; a full set
            // of 8 grows to 12, and one of 12 grows to 18. The old arrays are copied over and then
            // offered to the pool.
            int i5 = 4;
            if (i4 >= 8) {
                i5 = (i4 >> 1) + i4;
            } else if (i4 >= 4) {
                i5 = 8;
            }
            Object[] objArr = this.array;
            allocArrays(i5);
            int[] iArr2 = this.hashes;
            if (iArr2.length > 0) {
                System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
                System.arraycopy(objArr, 0, this.array, 0, objArr.length);
            }
            recycle(iArr, objArr, this.size);
        }
        int i6 = this.size;
        // Shifts the tail right by one to open slot i3 and keep hash order; inserting hash 5 into
        // [3, 7, 9] gets slot 1 and gives [3, 5, 7, 9].
        if (i3 < i6) {
            int[] iArr3 = this.hashes;
            int i7 = i3 + 1;
            System.arraycopy(iArr3, i3, iArr3, i7, i6 - i3);
            Object[] objArr2 = this.array;
            System.arraycopy(objArr2, i3, objArr2, i7, this.size - i3);
        }
        this.hashes[i3] = i2;
        this.array[i3] = e;
        this.size++;
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean addAll(Collection<? extends E> collection) {
        int size2 = collection.size() + this.size;
        int[] iArr = this.hashes;
        boolean z = false;
        // Grows once to exactly the current size plus the incoming count, so the adds below never
        // grow again; each element still goes through add, which skips duplicates.
        if (iArr.length < size2) {
            Object[] objArr = this.array;
            allocArrays(size2);
            int i = this.size;
            if (i > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i);
                System.arraycopy(objArr, 0, this.array, 0, this.size);
            }
            recycle(iArr, objArr, this.size);
        }
        for (E e : collection) {
            z |= add(e);
        }
        return z;
    }

    @Override // java.util.Collection, java.util.Set
    public void clear() {
        int i = this.size;
        // An already empty set is left alone; otherwise the arrays go to the pool and the set
        // falls back to the shared empty arrays.
        if (i != 0) {
            recycle(this.hashes, this.array, i);
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override // java.util.Collection, java.util.Set
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override // java.util.Collection
    public boolean containsAll(Collection<?> collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal to any Set of the same size that contains every element here; a
        // NullPointerException or ClassCastException from the other set's contains counts as not
        // equal.
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.size != set.size()) {
            return false;
        }
        int i = 0;
        while (i < this.size) {
            try {
                if (!set.contains(this.array[i])) {
                    return false;
                }
                i++;
            } catch (NullPointerException unused) {
                return false;
            } catch (ClassCastException unused2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the index of an element equal to obj, or a negative value whose complement is where
     * obj belongs. After a binary-search hit whose slot is not equal, it scans forward and then
     * backward through the run of equal hashes. On failure it encodes the slot just past that run,
     * so colliding elements are inserted after existing ones. For hashes [2, 5, 5, 9] and an
     * absent hash-5 element, the forward scan stops at 3 and the result is ~3.
     */
    public final int indexOfHash(Object obj, int i) {
        int i2 = this.size;
        if (i2 == 0) {
            return -1;
        }
        int binarySearch = SearchUtils.binarySearch(this.hashes, i2, i);
        if (binarySearch < 0 || obj.equals(this.array[binarySearch])) {
            return binarySearch;
        }
        int i3 = binarySearch + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (obj.equals(this.array[i3])) {
                return i3;
            }
            i3++;
        }
        for (int i4 = binarySearch - 1; i4 >= 0 && this.hashes[i4] == i; i4--) {
            if (obj.equals(this.array[i4])) {
                return i4;
            }
        }
        return ~i3;
    }

    @Override // java.util.Collection, java.util.Set
    public int hashCode() {
        // Sum of the stored hashes, with null as 0, which matches the Set contract's hash; int
        // overflow wraps.
        int[] iArr = this.hashes;
        int i = this.size;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            i2 += iArr[i3];
        }
        return i2;
    }

    /**
     * Same search as indexOfHash for hash 0, matching slots by == null instead of equals.
     */
    public final int indexOfNull() {
        int i = this.size;
        if (i == 0) {
            return -1;
        }
        int binarySearch = SearchUtils.binarySearch(this.hashes, i, 0);
        if (binarySearch < 0 || this.array[binarySearch] == null) {
            return binarySearch;
        }
        int i2 = binarySearch + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.array[i2] == null) {
                return i2;
            }
            i2++;
        }
        for (int i3 = binarySearch - 1; i3 >= 0 && this.hashes[i3] == 0; i3--) {
            if (this.array[i3] == null) {
                return i3;
            }
        }
        return ~i2;
    }

    public int indexOf(Object obj) {
        return obj == null ? indexOfNull() : indexOfHash(obj, obj.hashCode());
    }

    @Override // java.util.Collection, java.util.Set
    public boolean isEmpty() {
        return this.size <= 0;
    }

    @Override // java.util.Collection, java.util.Set, java.lang.Iterable
    public Iterator<E> iterator() {
        // The adapter and its key-set view are built on first use and reused; the key set walks
        // the elements, since the adapter returns an element for either half of an entry.
        if (this.collections == null) {
            this.collections = (MapCollections<E, E>) new ArraySetCollections(this);
        }
        MapCollections<E, E> mapCollections = this.collections;
        if (mapCollections.keySet == null) {
            mapCollections.keySet = mapCollections.new KeySet();
        }
        return mapCollections.keySet.iterator();
    }

    public E removeAt(int i) {
        Object[] objArr = this.array;
        E e = (E) objArr[i];
        int i2 = this.size;
        // Removing the only element returns the arrays to the pool and resets the set to the
        // shared empty arrays.
        if (i2 <= 1) {
            recycle(this.hashes, objArr, i2);
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
            this.size = 0;
        } else {
            int[] iArr = this.hashes;
            int i3 = 8;
            // Shrinks only when capacity exceeds 8 and fewer than a third of it is in use.
            // Otherwise the tail shifts left and the freed last slot is nulled so it holds no
            // stale reference.
            if (iArr.length <= 8 || i2 >= iArr.length / 3) {
                int i4 = i2 - 1;
                this.size = i4;
                if (i < i4) {
                    int[] iArr2 = this.hashes;
                    int i5 = i + 1;
                    System.arraycopy(iArr2, i5, iArr2, i, i4 - i);
                    Object[] objArr2 = this.array;
                    System.arraycopy(objArr2, i5, objArr2, i, this.size - i);
                }
                this.array[this.size] = null;
            } else {
                // The new capacity is 8, or 1.5 times the size before removal when that size is
                // above 8. Capacity 36 with size 10 shrinks to 15, and the elements on either side
                // of i are copied around the gap.
                if (i2 > 8) {
                    i3 = (i2 >> 1) + i2;
                }
                allocArrays(i3);
                this.size--;
                if (i > 0) {
                    System.arraycopy(iArr, 0, this.hashes, 0, i);
                    System.arraycopy(objArr, 0, this.array, 0, i);
                }
                int i6 = this.size;
                if (i < i6) {
                    int i7 = i + 1;
                    System.arraycopy(iArr, i7, this.hashes, i, i6 - i);
                    System.arraycopy(objArr, i7, this.array, i, this.size - i);
                }
            }
        }
        return e;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean remove(Object obj) {
        int indexOf = indexOf(obj);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection
    public boolean removeAll(Collection<?> collection) {
        boolean z = false;
        for (Object obj : collection) {
            z |= remove(obj);
        }
        return z;
    }

    @Override // java.util.Collection
    public boolean retainAll(Collection<?> collection) {
        boolean z = false;
        // Walks from the end so the shifting done by removeAt never moves an unchecked element
        // into a slot already visited.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.array[i])) {
                removeAt(i);
                z = true;
            }
        }
        return z;
    }

    @Override // java.util.Collection, java.util.Set
    public int size() {
        return this.size;
    }

    @Override // java.util.Collection, java.util.Set
    public Object[] toArray() {
        int i = this.size;
        Object[] objArr = new Object[i];
        System.arraycopy(this.array, 0, objArr, 0, i);
        return objArr;
    }

    @Override // java.util.Collection
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object e = this.array[i];
            // A set that contains itself prints (this Set) instead of recursing.
            if (e != this) {
                sb.append(e);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override // java.util.Collection, java.util.Set
    public <T> T[] toArray(T[] tArr) {
        // A too-short array is replaced by a new one of the same component type and exact size; a
        // longer one gets null right after the last element, as the Collection contract describes.
        if (tArr.length < this.size) {
            tArr = (T[]) ((Object[]) Array.newInstance(tArr.getClass().getComponentType(), this.size));
        }
        System.arraycopy(this.array, 0, tArr, 0, this.size);
        int length = tArr.length;
        int i = this.size;
        if (length > i) {
            tArr[i] = null;
        }
        return tArr;
    }
}
