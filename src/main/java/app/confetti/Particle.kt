/*
 * Holds the mutable state of one confetti particle: position, velocity, acceleration, rotation,
 * spin, lifetime, friction and alpha. Its colour goes into its own Paint, and its width is turned
 * from dp into pixels using the system display density at construction.
 */
package app.confetti

import android.content.res.Resources
import android.graphics.Paint
import kotlin.random.Random
import particles.ConfettiShape
import particles.ParticleSize
import particles.Vector2D

class Particle(
    position: Vector2D,
    rgb: Int,
    size: ParticleSize,
    shape: ConfettiShape,
    lifetime: Long = -1L,
    fadeOutEnabled: Boolean = true,
    acceleration: Vector2D = Vector2D(0f, 0f),
    velocity: Vector2D = Vector2D(0f, 0f),
) {

    var position: Vector2D = position
    val shape: ConfettiShape = shape
    var rotation: Float = 0f
    /**
     * Taken from the size's mass, not from its dp size, so it need not match sizeX.
     */
    val sizeY: Float = size.mass
    var lifetime: Long = lifetime
    val fadeOutEnabled: Boolean = fadeOutEnabled
    var acceleration: Vector2D = acceleration
    var spin: Float = 1f
    var velocity: Vector2D = velocity
    val paint: Paint = Paint()
    /**
     * Converts dp to pixels, so a size of 16 at density 2 gives 32.
     */
    var sizeX: Float =
        size.sizeInDp * Resources.getSystem().displayMetrics.density
    /**
     * Keeps the starting pixel width so it can still be read after sizeX changes.
     */
    var initialSize: Float = sizeX
    var friction: Float = 60f
    var alpha: Int = 255

    init {
        paint.color = rgb
        // spin is randomized between minSpin and 4 * minSpin
        val minSpin = Resources.getSystem().displayMetrics.density * 0.29f
        // nextFloat is in [0, 1), so at density 2 minSpin is 0.58 and spin falls in [0.58, 2.32).
        spin = Random.nextFloat() * (minSpin * 3) + minSpin
    }
}
