package app.tour.dialog

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.k_2
import app.ui.ViewAnimations
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.tinytarget.TinyTargetView
import app.ui.dialogs.BaseDialog
import app.dispatch.DispatchRunnable
import utils.MathUtils

class TourDialog(
    context: Context, l: k_2,
    val steps : List<HighlightTarget>,
    val onFinish : TargetScreen,
) : BaseDialog(
    context,
    l,
    R.layout.dialog_tiny_target,
    true
) {
    override fun animateIn(view: View) {}

    /**
     * Back is ignored, so only the buttons or the tinyTargetView taps end the tour.
     */
    override fun onBackPressed()
    {

    }

    override fun getContentView(): View = findViewById<FrameLayout>(R.id.layoutContent)

    override fun onContentReady(view: View) {}

    /**
     * Measured once, on first access; later layout changes are not picked up.
     */
    val contentRect by lazy {
        val content = findViewById<FrameLayout>(R.id.layoutContent)
        getRectOnScreen(content)
    }

    var stepIndex = INITIAL_INDEX

    /**
     * A 100x50 view at screen (10, 20) gives RectF(10, 20, 110, 70).
     */
    fun getRectOnScreen(v: View): RectF {
        val pos = IntArray(2)
        v.getLocationOnScreen(pos)
        val x = pos[0].toFloat()
        val y = pos[1].toFloat()
        return RectF(x, y, x + v.width, y + v.height)
    }

    fun showStep() {
        // Post-increment leaves stepIndex on the next step, which advance checks against the last
        // index.
        val step = steps[stepIndex++]

        // The last step swaps the end icon to a check mark.
        if (step == steps.last())
            findViewById<ImageView>(R.id.imageButtonEnd).setImageResource(R.drawable.ic_check_bold)

        findViewById<TextView>(R.id.textContent).setText(step.order)
        findViewById<TextView>(R.id.textContent).post(DispatchRunnable(this, step))
    }

    init {
        // Switches the dialog to the skip confirmation with its own two buttons
        findViewById<FrameLayout>(R.id.buttonStart).setOnClickListener {

            ViewAnimations.animateThen(findViewById<FrameLayout>(R.id.layoutContent)) {
                findViewById<TinyTargetView>(R.id.tinyTargetView).clearRect = RectF()
                findViewById<TextView>(R.id.textAskSkip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textContent).visibility = View.GONE
                findViewById<FrameLayout>(R.id.buttonStart).translationY = 0f
                findViewById<FrameLayout>(R.id.buttonEnd).translationY = 0f

                findViewById<ImageView>(R.id.imageButtonStart).visibility = View.GONE
                findViewById<ImageView>(R.id.imageButtonEnd).visibility = View.GONE
                findViewById<TextView>(R.id.textButtonStart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textButtonEnd).visibility = View.VISIBLE


                // Declining the skip dismisses without marking any screen as shown.
                findViewById<FrameLayout>(R.id.buttonStart).setOnClickListener {
                    dismissAnimated()

                }

                findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener {
                    dismissAnimated()

                    // Skipping marks every TargetScreen as shown, not only onFinish.
                    TargetScreen.values().forEach { it.isShown = true }
                }

                ViewAnimations.animate(findViewById<FrameLayout>(R.id.layoutContent))

            }

        }

        findViewById<TinyTargetView>(R.id.tinyTargetView).setOnClickListener { advance() }
        findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener { advance() }

        // The first step shows at once, so steps must be non-empty or indexing throws.
        showStep()
    }

    private fun advance() {

        // Every step has been shown once stepIndex passes the last index.
        if(stepIndex > MathUtils.lastIndex(steps))
            dismissAnimated { onFinish.isShown = true }
        else
            ViewAnimations.animateThen(findViewById<FrameLayout>(R.id.layoutContent)) { showStep() }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
