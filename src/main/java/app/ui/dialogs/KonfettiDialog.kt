package app.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import app.confetti.ConfettiSystem
import app.utils.BundleUtils
import com.synoza.fassaha.R
import nl.dionsegijn.konfetti.KonfettiView
import particles.ConfettiShape
import particles.ParticleSize
import timer.IntervalTrigger
import timer.Renderer

/**
 * Cancelable unless a subclass passes false.
 */
abstract class KonfettiDialog constructor(context: Context, lifecycle: Lifecycle, @LayoutRes layoutRes: Int, cancelable: Boolean = true) : BaseDialog(context, lifecycle, layoutRes, cancelable) {

    /**
     * Emits particles from positions bounded by boundary, using the colours, shapes and sizes set
     * below.
     */
    fun showConfetti(konfettiView: KonfettiView, boundary: RectF) {
        val crown = BundleUtils.getDrawable(context, R.drawable.ic_cup)
        val logo = BundleUtils.getDrawable(context, R.drawable.ic_synoza)
        val images = listOf(
                R.drawable.ic_konfetti_particle1,
                R.drawable.ic_konfetti_particle2,
                R.drawable.ic_konfetti_particle3,
                R.drawable.ic_konfetti_particle4,
                R.drawable.ic_konfetti_particle5,
                R.drawable.ic_konfetti_particle6).map { ConfettiShape.Drawable(BundleUtils.getDrawable(context, it)) }
        // "#FFAB40" appears twice in this list.
        val colors = listOf(Color.parseColor("#FFD740"), Color.parseColor("#448AFF"), Color.parseColor("#18FFFF"), Color.parseColor("#FFAB40"), Color.parseColor("#7C4DFF"), Color.parseColor("#69F0AE"), Color.parseColor("#536DFE"), Color.parseColor("#40C4FF"), Color.parseColor("#B2FF59"), Color.parseColor("#EEFF41"), Color.parseColor("#FFAB40"), Color.parseColor("#FF4081"), Color.parseColor("#E040FB"), Color.parseColor("#FF5252"), Color.parseColor("#64FFDA"), Color.YELLOW)

        with(ConfettiSystem(konfettiView)) {
            this.colors = colors.toIntArray()
            this.velocityGenerator.minAngle = Math.toRadians(0.0)
            // 0 to 359 degrees, converted to radians, so particles leave in every direction.
            this.velocityGenerator.maxAngle = Math.toRadians(359.0)
            // The constant is never negative, so this always yields 1.0, and the next line always
            // yields 5.0.
            this.velocityGenerator.minSpeed = (1.0f).takeIf { it < 0.0f } ?: 1.0f
            this.velocityGenerator.maxSpeed = (5.0f).takeIf { it < 0.0f } ?: 5.0f
            this.emitter.fadeOut = true
            this.emitter.timeToLive = 1000L
            // Ten shapes: circle, rectangle, logo, crown and the six particle drawables.
            this.shapes = listOf(ConfettiShape.Circle, ConfettiShape.Rect, ConfettiShape.Drawable(logo), ConfettiShape.Drawable(crown)).let { basic -> basic.plus(images) }.toTypedArray()
            // A single entry, so every particle has the same size.
            this.sizes = arrayOf(ParticleSize(12))
            this.positioner.left = boundary.left
            this.positioner.right = boundary.right
            this.positioner.top = boundary.top
            this.positioner.bottom = boundary.bottom
            // Takes this.colors, the int array set above, not the local list.
            this.renderer = Renderer(
                    positioner, velocityGenerator, sizes, shapes, this.colors, emitter,
                    IntervalTrigger().apply {
                        this.maxCount = -1
                        this.maxDuration = 0L
                        // 1 / 50f is 0.02.
                        this.interval = 1 / 50f
                    }
            )
            konfettiView.p.add(this)
            konfettiView.r?.apply {
                this.showStream(konfettiView, this@with, konfettiView.p.size)
            }
            konfettiView.invalidate()
        }
    }
}
