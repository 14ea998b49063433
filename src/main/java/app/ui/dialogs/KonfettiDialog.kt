/*
 * Adds a confetti helper to BaseDialog for celebration dialogs and makes them cancelable by
 * default. Subclasses call showConfetti once the KonfettiView has a size, passing the rectangle
 * where particles appear. That rectangle is usually derived from the view's width and height.
 */
package app.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.synoza.fassaha.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.emitters.StreamEmitter
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

abstract class KonfettiDialog constructor(context: Context, lifecycle: Lifecycle, @LayoutRes layoutRes: Int, cancelable: Boolean = true) : BaseDialog(context, lifecycle, layoutRes, cancelable) {

    /**
     * setPosition receives left, right, top and bottom, so particles spawn anywhere between the
     * horizontal edges and anywhere between the vertical edges.
     */
    fun showConfetti(konfettiView: KonfettiView, boundary: RectF) {
        // Each !! throws if its drawable resource cannot be loaded.
        val crown = ContextCompat.getDrawable(context, R.drawable.ic_cup)!!
        val logo = ContextCompat.getDrawable(context, R.drawable.ic_synoza)!!
        val images = listOf(
                R.drawable.ic_konfetti_particle1,
                R.drawable.ic_konfetti_particle2,
                R.drawable.ic_konfetti_particle3,
                R.drawable.ic_konfetti_particle4,
                R.drawable.ic_konfetti_particle5,
                R.drawable.ic_konfetti_particle6).map { Shape.DrawableShape(ContextCompat.getDrawable(context, it)!!) }
        // Sixteen colour entries. The library picks among them for each particle.
        val colors = listOf(Color.parseColor("#FFD740"), Color.parseColor("#448AFF"), Color.parseColor("#18FFFF"), Color.parseColor("#FFAB40"), Color.parseColor("#7C4DFF"), Color.parseColor("#69F0AE"), Color.parseColor("#536DFE"), Color.parseColor("#40C4FF"), Color.parseColor("#B2FF59"), Color.parseColor("#EEFF41"), Color.parseColor("#FFAB40"), Color.parseColor("#FF4081"), Color.parseColor("#E040FB"), Color.parseColor("#FF5252"), Color.parseColor("#64FFDA"), Color.YELLOW)

        konfettiView.build()
                .addColors(colors)
                // 0 to 359 degrees, so particles leave in every direction.
                .setDirection(0.0, 359.0)
                .setSpeed(1.0f, 5.0f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1000L)
                // Ten shapes: circle, square, logo, crown and the six particle drawables.
                .addShapes(*listOf(Shape.Circle, Shape.Square, Shape.DrawableShape(logo), Shape.DrawableShape(crown)).let { basic -> basic.plus(images) }.toTypedArray())
                .addSizes(Size(12))
                .setPosition(boundary.left, boundary.right, boundary.top, boundary.bottom)
                // 50 particles a second, with no limit on their number or on the time; the stream
                // ends with the dialog's view.
                .streamFor(50, StreamEmitter.INDEFINITE)
    }
}
