/*
 * A mutable bundle of settings for one confetti burst tied to a view. It holds the render config,
 * shape, size and colour choices, a position generator and a velocity generator, plus an optional
 * emitter. The defaults give one red circle shape of size 16, and the emitter stays null until it
 * is assigned.
 */
package app.confetti

import android.graphics.Color
import emitters.Emitter
import particles.ConfettiConfig
import particles.ConfettiShape
import particles.ParticleSize
import nl.dionsegijn.konfetti.KonfettiView
import java.util.Random
import solver.RandomPositioner
import solver.RandomVelocityGenerator

class ConfettiSystem(
    val view: KonfettiView,
) {
    var renderer: ConfettiConfig = ConfettiConfig()

    var shapes: Array<ConfettiShape> = arrayOf(ConfettiShape.Circle)

    var positioner: RandomPositioner

    var velocityGenerator: RandomVelocityGenerator

    init {
        // both generators share one Random
        val random = Random()
        positioner = RandomPositioner(random)
        velocityGenerator = RandomVelocityGenerator(random)
    }

    /**
     * Each entry goes into one ParticleSize. The default is the single value 16.
     */
    var sizes: Array<ParticleSize> = arrayOf(ParticleSize(16))

    var colors: IntArray = intArrayOf(Color.RED)

    var emitter: Emitter? = null
}
