package ranges

/**
 * A range of values of type `Int`.
 * This range includes both end values and all the values between them in iteration.
 *
 * @param start The lower endpoint of the range (inclusive).
 * @param endInclusive The upper endpoint of the range (inclusive).
 */
class IntRange(start: Int, endInclusive: Int) : ClosedRangeBase(start, endInclusive, 1) {
    
    fun contains(value: Int): Boolean = start <= value && value <= end
    override fun isEmpty(): Boolean = start > end

    fun startValue(): Int? = start

    override fun equals(other: Any?): Boolean {
        // Every empty range equals every other empty range, whatever its bounds.
        return other is IntRange && (isEmpty() && other.isEmpty() ||
            start == other.start && end == other.end)
    }

    override fun hashCode(): Int {
        // All empty ranges share -1 so that equal ranges hash alike; for 1..3 this gives 1*31+3 =
        // 34.
        return if (isEmpty()) -1 else start * 31 + end
    }

    override fun toString(): String = "$start..$end"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
