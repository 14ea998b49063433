/*
 * Int buffer whose logical size stays at the initial array length while its backing array only
 * grows.
 */
package app.util

class GrowableIntArray(var data: IntArray) : Buffer<IntArray>() {
    private var size = data.size

    init {
        ensureCapacity(10)
    }

    override fun toArray(): Any {
        // Trims the spare capacity, so a 3-element start returns 3 values even after growing to
        // 10.
        return data.copyOf(size)
    }

    override fun getSize(): Int = size

    override fun ensureCapacity(minCapacity: Int) {
        if (data.size < minCapacity) {
            // The array grows to the larger of double its size and the request: 4 needing 10
            // becomes 10, and 6 needing 10 becomes 12.
            val newSize = (data.size * 2).let {
                if (minCapacity < it) it else minCapacity
            }
            this.data = data.copyOf(newSize)
        }
    }
}
