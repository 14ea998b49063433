package app.tour.dialog

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.ui.fadeIn
import app.ui.fadeOut
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.tinytarget.TinyTargetView
import app.ui.dialogs.BaseDialog
import ui.helpers.spToPx

class TourDialog(
    context: Context, l: Lifecycle,
    val steps : List<HighlightTarget>,
    val onFinish : TargetScreen,
) : BaseDialog(
    context,
    l,
    R.layout.dialog_tiny_target,
    true
) {
    override fun animateIn(view: View?) {}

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
        findViewById<TextView>(R.id.textContent).post { highlight(step) }
    }

    init {
        // Switches the dialog to the skip confirmation with its own two buttons
        findViewById<FrameLayout>(R.id.buttonStart).setOnClickListener {

            findViewById<FrameLayout>(R.id.layoutContent).fadeOut {
                findViewById<TinyTargetView>(R.id.tinyTargetView).setClearRect(RectF())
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
                    dismiss(null)

                }

                findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener {
                    dismiss(null)

                    // Skipping marks every TargetScreen as shown, not only onFinish.
                    TargetScreen.values().forEach { it.isShown = true }
                }

                findViewById<FrameLayout>(R.id.layoutContent).fadeIn()

            }

        }

        findViewById<TinyTargetView>(R.id.tinyTargetView).setOnClickListener { advance() }
        findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener { advance() }

        // The first step shows at once, so steps must be non-empty or indexing throws.
        showStep()
    }

    private fun advance() {

        // Every step has been shown once stepIndex passes the last index.
        if(stepIndex > steps.lastIndex)
            dismiss { onFinish.isShown = true }
        else
            findViewById<FrameLayout>(R.id.layoutContent).fadeOut { showStep() }
    }

    /**
     * Clears the dim over the step's views (their union, widened by the padding given in sp),
     * lifts the buttons when the target covers them, puts the text below a target in the upper
     * half or above one in the lower half, and fades the content in.
     */
    private fun highlight(step: HighlightTarget) {
        val targetRect = RectF()
        // RectF.union replaces an empty rect with the first non-empty one, so starting from an
        // empty rect gives the bounds of all the views together.
        for (it in step.views) {
            targetRect.union(getRectOnScreen(it))
        }
        targetRect.left -= context.spToPx(step.shapePadding.left)
        targetRect.top -= context.spToPx(step.shapePadding.top)
        targetRect.right += context.spToPx(step.shapePadding.right)
        targetRect.bottom += context.spToPx(step.shapePadding.bottom)
        findViewById<TinyTargetView>(R.id.tinyTargetView).setClearRect(targetRect)

        val buttonStart = findViewById<FrameLayout>(R.id.buttonStart)
        // Lift the buttons above the highlighted area when it would cover them: their bottom
        // then meets the target's top.
        val y = if (targetRect.bottom > buttonStart.top) -(buttonStart.bottom - targetRect.top) else 0f
        buttonStart.translationY = y
        findViewById<FrameLayout>(R.id.buttonEnd).translationY = y

        val textContent = findViewById<TextView>(R.id.textContent)
        val margins = textContent.layoutParams as? ViewGroup.MarginLayoutParams
        val containerCenter = PointF(contentRect.centerX(), contentRect.centerY())
        var textY: Float
        if (targetRect.centerY() < containerCenter.y) {
            textY = targetRect.bottom + (margins?.topMargin ?: 0)
        } else {
            textY = targetRect.top - textContent.height
            // When the buttons were lifted, the text also moves up by their height.
            if (buttonStart.translationY != 0f) {
                textY -= buttonStart.height
            }
            textY -= (margins?.bottomMargin ?: 0)
        }
        textContent.y = textY

        findViewById<FrameLayout>(R.id.layoutContent).fadeIn()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
