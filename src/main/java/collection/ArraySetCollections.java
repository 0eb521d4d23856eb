/*
 * Adapts an ArraySet to MapCollections so the set can use its key-set view for iteration. Each
 * element serves as both key and value: colGetEntry ignores which half is asked for, both index
 * lookups use indexOf, and colPut adds only the key.
 */
package collection;

import java.util.Map;

public class ArraySetCollections extends MapCollections<Object, Object> {
    public final ArraySet set;

    public ArraySetCollections(ArraySet arraySet) {
        this.set = arraySet;
    }

    @Override // collection.MapCollections
    public void colClear() {
        this.set.clear();
    }

    @Override // collection.MapCollections
    public Object colGetEntry(int i, int i2) {
        return this.set.array[i];
    }

    @Override // collection.MapCollections
    public Map<Object, Object> colGetMap() {
        // There is no backing Map; any MapCollections operation that calls this method or
        // colSetValue gets an UnsupportedOperationException.
        throw new UnsupportedOperationException("not a map");
    }

    @Override // collection.MapCollections
    public int colGetSize() {
        return this.set.size;
    }

    @Override // collection.MapCollections
    public int colIndexOfKey(Object obj) {
        return this.set.indexOf(obj);
    }

    @Override // collection.MapCollections
    public int colIndexOfValue(Object obj) {
        return this.set.indexOf(obj);
    }

    @Override // collection.MapCollections
    public void colPut(Object obj, Object obj2) {
        this.set.add(obj);
    }

    @Override // collection.MapCollections
    public void colRemoveAt(int i) {
        this.set.removeAt(i);
    }

    @Override // collection.MapCollections
    public Object colSetValue(int i, Object obj) {
        throw new UnsupportedOperationException("not a map");
    }
}
