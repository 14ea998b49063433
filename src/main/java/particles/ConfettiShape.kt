/*
 * Paints one confetti piece into a size-by-size square at the canvas origin. The piece is a filled
 * square, a circle, or a drawable that spans the square's width, is centered vertically, and takes
 * either the paint's color as a tint or only its alpha.
 */
package particles

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable

interface ConfettiShape {
  fun draw(canvas: Canvas, paint: Paint, size: Float)

  object RectShape : ConfettiShape {
    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      canvas.drawRect(0f, 0f, size, size, paint)
    }
  }

  object OvalShape : ConfettiShape {
    /**
     * Reused on every draw, so no call allocates a new rectangle.
     */
    private val rect = RectF()

    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      with(rect) {
        set(0f, 0f, size, size)
        canvas.drawOval(this, paint)
      }
    }
  }

  class DrawableShape @JvmOverloads constructor(
    drawable: Drawable,
    private val tint: Boolean = true
  ) : ConfettiShape {
    private val drawable: Drawable
    private val aspectRatio: Float

    init {
      // Mutating keeps tint, alpha and bounds changes from reaching other drawables that share the
      // same state.
      this.drawable = drawable.mutate()
      // Height to width ratio; 1 when the drawable has no intrinsic size at all
      aspectRatio = when {
        drawable.intrinsicHeight == -1 && drawable.intrinsicWidth == -1 -> 1f
        // When only one intrinsic dimension is known, the ratio is 0, so the drawable gets zero
        // height.
        drawable.intrinsicHeight == -1 || drawable.intrinsicWidth == -1 -> 0f
        else -> drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth
      }
    }

    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      if (tint) drawable.setColorFilter(paint.color, PorterDuff.Mode.SRC_IN) else drawable.alpha = paint.alpha
      val drawableHeight = (size * aspectRatio).toInt()
      // Centers the drawable vertically: size 100 with ratio 0.5 gives height 50 and offset 25.
      val offset = ((size - drawableHeight) / 2.0f).toInt()
      drawable.setBounds(0, offset, size.toInt(), drawableHeight + offset)
      drawable.draw(canvas)
    }
  }
}
