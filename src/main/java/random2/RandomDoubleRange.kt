/*
 * Mutable holder of a Random plus minimum and maximum bounds, each with a nullable boxed
 * counterpart.
 */
package random2

import java.util.Random

class RandomDoubleRange constructor(
    val random: Random
) {

    var min: Double = 0.0

    var minBoxed: Double? = null

    var max: Float = 0.0f

    var maxBoxed: Float? = null

}
