/*
 * Full java.util.Map on top of SimpleArrayMap's storage, whose array holds each entry's key at
 * slot 2i and its value at 2i+1. The entrySet, keySet and values views are created on first use
 * and cached. All three work through one lazily built MapCollections adapter that reads and writes
 * this map directly, so changes made through a view change the map.
 */
package collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public MapCollections<K, V> collection;

    public ArrayMap() {
    }

    public ArrayMap(int i) {
        super(i);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }

    public final MapCollections<K, V> getCollection() {
        if (this.collection == null) {
            // Built once and reused, so every view of this map shares the same adapter and its
            // cached sets.
            this.collection = new MapCollections<K, V>() {

                @Override // collection.MapCollections
                public void colClear() {
                    ArrayMap.this.clear();
                }

                @Override // collection.MapCollections
                public Object colGetEntry(int i, int i2) {
                    // i2 picks the half of entry i: 0 for the key, 1 for the value; entry 3 reads
                    // slot 6 or slot 7.
                    return ArrayMap.this.array[(i << 1) + i2];
                }

                @Override // collection.MapCollections
                public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override // collection.MapCollections
                public int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override // collection.MapCollections
                public int colIndexOfKey(Object obj) {
                    return ArrayMap.this.indexOfKey(obj);
                }

                @Override // collection.MapCollections
                public int colIndexOfValue(Object obj) {
                    return ArrayMap.this.indexOfValue(obj);
                }

                @Override // collection.MapCollections
                public void colPut(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override // collection.MapCollections
                public void colRemoveAt(int i) {
                    ArrayMap.this.removeAt(i);
                }

                @Override // collection.MapCollections
                public V colSetValue(int i, V v) {
                    SimpleArrayMap simpleArrayMap = ArrayMap.this;
                    // Replaces the value in place at slot 2i+1 and returns the previous value,
                    // leaving the key untouched.
                    int i2 = (i << 1) + 1;
                    Object[] objArr = simpleArrayMap.array;
                    Object obj = objArr[i2];
                    objArr[i2] = v;
                    return (V) obj;
                }
            };
        }
        return this.collection;
    }

    @Override // java.util.Map
    public Set<Map.Entry<K, V>> entrySet() {
        MapCollections<K, V> collection2 = getCollection();
        // The view object is built once and then returned by every later call.
        if (collection2.entrySet == null) {
            collection2.entrySet = collection2.new EntrySet();
        }
        return collection2.entrySet;
    }

    @Override // java.util.Map
    public Set<K> keySet() {
        MapCollections<K, V> collection2 = getCollection();
        if (collection2.keySet == null) {
            collection2.keySet = collection2.new KeySet();
        }
        return collection2.keySet;
    }

    @Override // java.util.Map
    public void putAll(Map<? extends K, ? extends V> map) {
        int i = this.size;
        // Asks for room for every incoming entry up front, the amount needed when none of the keys
        // is already present; overlapping keys leave spare capacity.
        ensureCapacity(map.size() + i);
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public Collection<V> values() {
        MapCollections<K, V> collection2 = getCollection();
        if (collection2.values == null) {
            collection2.values = collection2.new ValuesCollection();
        }
        return collection2.values;
    }
}
