/*
 * Mutable holder of a Random plus Float minimum and maximum bounds, each with a nullable override.
 */
package random2

import java.util.Random

class RandomFloatRange constructor(
    val random: Random
) {

    var min: Float = 0.0f

    var minOverride: Float? = null

    var max: Float = 0.0f

    var maxOverride: Float? = null

}
