package ranges

/**
 * An iterator over a sequence of values of type `Int`.
 *
 * @property next the next value.
 * @property step the number by which the [next] value should be incremented on each step.
 */
internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val end = last

    /**
     * Empty when the direction of step cannot reach last from first; step 0 counts as ascending.
     */
    private var hasMore: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When empty, next starts at last, so the first nextInt hits end with hasMore false and
     * throws.
     */
    private var next = if (hasMore) first else last

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        // Reaching end clears hasMore instead of stepping, so next never moves past last and
        // cannot overflow; last must be first plus a whole number of steps.
        if (value == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        }
        else {
            next += step
        }
        return value
    }
}
