/*
 * Copies a collection's elements into an array by iterating, and uses size only as a starting
 * capacity. Extra elements grow the array and fewer elements trim it. The second function reuses
 * the caller's array when it fits; otherwise it allocates an array with the same runtime component
 * type.
 */
package reflect

/**
 * The first function returns this shared zero-length array for any empty collection.
 */
val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY

    val iter = collection.iterator()
    if (!iter.hasNext()) return EMPTY_ARRAY

    var elementData = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        elementData[i++] = iter.next()
        if (i >= elementData.size) {
            if (!iter.hasNext()) return elementData
            // The collection yielded more elements than its size: grow by about half
            var newCapacity = (i * 3) + 1 ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            elementData = elementData.copyOf(newCapacity)
        } else if (!iter.hasNext()) {
            return elementData.copyOf(i)
        }
    }
}

fun collectionToArrayInto(collection: Collection<*>, a: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (a.isNotEmpty()) a[0] = null
        return a
    }

    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (a.isNotEmpty()) a[0] = null
        return a
    }

    var elementData = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        elementData[i++] = iter.next()
        if (i >= elementData.size) {
            if (!iter.hasNext()) return elementData
            // The collection yielded more elements than its size: grow by about half
            var newCapacity = (i * 3) + 1 ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            elementData = elementData.copyOf(newCapacity)
        } else if (!iter.hasNext()) {
            // When the caller's array was only partly filled, the slot after the last element is
            // set to null to mark the end.
            return if (a !== elementData) elementData.copyOf(i) else a.also { it[i] = null }
        }
    }
}
