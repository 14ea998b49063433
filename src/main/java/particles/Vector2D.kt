package particles

/**
 * Represents a 2 dimensional vector.
 *
 * @param x Vector's X component.
 * @param y Vector's Y component.
 */
internal data class Vector2D(var x: Float = 0f, var y: Float = 0f) {
  /** Add vector to this Vector2D. */
  fun add(v: Vector2D) {
    // Changes this vector in place; v is left unchanged.
    this.x += v.x
    this.y += v.y
  }

  override fun toString(): String = "Vector(x=$x, y=$y)"
}
