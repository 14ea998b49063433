package particles

/**
 * Represents a Particle size.
 *
 * @param sizeInDp Size of the particle represented in DP units.
 * @param mass Mass of the particle.
 *
 */
internal data class ParticleSize(val sizeInDp: Int, val mass: Float = 5f) {
  init {
    // Zero mass fails at construction; negative masses are still accepted.
    require(mass != 0f) { "mass=$mass must be != 0" }
  }

  override fun toString(): String = "Size(sizeInDp=$sizeInDp, mass=$mass)"
}
