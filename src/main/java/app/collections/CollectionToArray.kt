package app.collections

fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    var arr: Array<Any?>
    if (size == 0) {
        arr = EMPTY_ARRAY
        return arr
    }
    val iter = iterator()
    // The size can disagree with what the iterator yields, so the iterator decides whether
    // anything is there.
    if (!iter.hasNext()) {
        arr = EMPTY_ARRAY
        return arr
    }
    // Estimate size of array; be prepared to see more or fewer elements
    arr = arrayOfNulls(size)
    var i = 0
    while (true) {
        arr[i] = iter.next()
        if (++i >= arr.size) {
            // Check once more if we have reached the end
            if (!iter.hasNext()) {
                return arr
            }
            // If elements remain, increase the array size and continue
            // assigning the elements.
            val newSize = (i * 3 + 1).ushr(1)
            val grow = (if (newSize > i) newSize else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
            arr = arr.copyOf(grow)
        } else if (!iter.hasNext()) {
            // The iterator ran out before filling the array, so it is trimmed to the count
            // actually read.
            val arr2 = arr.copyOf(i)
            return arr2
        }
    }
}

//--------------------------------------------------------------------------------------------------

val EMPTY_ARRAY = emptyArray<Any?>()

fun Collection<*>.toArray2(array: Array<Any?>): Array<Any?> {
    var result : Array<Any?> = array
    val size = this.size
    if (size == 0) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    }
    val iter = iterator()
    if (!iter.hasNext()) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    }
    // The caller's array is reused when it fits. Otherwise a new array of the same runtime
    // component type is created.
    var array = if (size <= result.size) result else java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        array[i] = iter.next()
        if (++i >= array.size) {
            // Check once more if we have reached the end
            if (!iter.hasNext()) {
                result = array
                break
            }
            // If elements remain, increase the array size and continue assigning the elements.
            val newArraySize: Int = (i * 3 + 1).ushr(1)
            val newSize = (if (newArraySize > i) newArraySize else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
            array = array.copyOf(newSize)
        }
        else if (!iter.hasNext()) {
            // When the caller's array was filled in place, the slot after the last element is set
            // to null to mark where the data ends.
            if (array === result) {
                result[i] = null
            }
            else {
                result = array.copyOf(i)
            }
            break
        }
    }
    return result
}
