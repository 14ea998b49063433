/*
 * Collects arguments slot by slot, where each slot is either a single float or a whole FloatArray
 * to spread, and flattens them into one FloatArray. One position counter indexes both backing
 * arrays, so a slot filled by addSpread leaves its float unused, and the reverse.
 */
package reflect

class FloatSpreadBuilder internal constructor(size: Int) {

    internal var position = 0
    private val objects = arrayOfNulls<Any>(size)
    private val floats = FloatArray(size)

    fun addFloat(f: Float) {
        // Writing past the size given to the constructor throws ArrayIndexOutOfBoundsException.
        floats[position++] = f
    }

    fun addSpread(spreadArgument: Any) {
        objects[position++] = spreadArgument
    }

    // Joins the plain floats and the spread arrays of the first two slots in order
    fun toFloatArray(): FloatArray {
        val objects = objects

        val floats = floats
        var sourcePosition = 0
        var destinationPosition = 0
        var numFloats = 0
        repeat(2) { index ->
            val obj = objects[index]
            if (obj != null) {
                val lengthOfInnerArray = (obj as FloatArray).size
                numFloats += lengthOfInnerArray
            } else {
                numFloats += 1
            }
        }

        val result = FloatArray(numFloats)
        // For example, addFloat(1f) and then addSpread of [2f, 3f] give 1 + 2 = 3 floats; slot 1
        // first copies floats[0], then the array, which yields [1, 2, 3].
        repeat(2) { i ->
            val arrayI = objects[i]
            if (arrayI != null) {
                if (sourcePosition < i) {
                    val count = i - sourcePosition
                    System.arraycopy(floats, sourcePosition, result, destinationPosition, count)
                    sourcePosition = i
                    destinationPosition += count
                }
                val spread = arrayI as FloatArray
                val spreadSize = spread.size
                System.arraycopy(spread, 0, result, destinationPosition, spreadSize)
                destinationPosition += spreadSize
                sourcePosition++
            }
        }
        // Copies any plain floats left after the last spread slot.
        if (sourcePosition < 2) {
            val count = 2 - sourcePosition
            System.arraycopy(floats, sourcePosition, result, destinationPosition, count)
        }
        return result
    }
}
