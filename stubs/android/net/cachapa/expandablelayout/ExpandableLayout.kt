// Stand-in for ExpandableLayout (net.cachapa:expandablelayout), which no registry serves here: the
// members the app calls. A FrameLayout whose height follows its expansion (0 collapsed, 1 expanded)
// and which is gone while collapsed; setExpanded moves there at once or animated over 300 ms, and
// the listener hears each step with the state it is in.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    private var listener: OnExpansionUpdateListener? = null
    private var animator: ValueAnimator? = null
    private var expansion = 0f

    var state = State.COLLAPSED
        private set

    val isExpanded: Boolean
        get() = state == State.EXPANDING || state == State.EXPANDED

    init {
        visibility = GONE
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun setExpanded(expand: Boolean, animate: Boolean) {
        if (expand == isExpanded) return
        animator?.cancel()
        val target = if (expand) 1f else 0f
        if (!animate) {
            setExpansion(target, State.EXPANDING)
            return
        }
        val moving = if (expand) State.EXPANDING else State.COLLAPSING
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = 300L
            addUpdateListener { setExpansion(it.animatedValue as Float, moving) }
            start()
        }
    }

    private fun setExpansion(value: Float, moving: Int) {
        expansion = value
        state = when (value) {
            0f -> State.COLLAPSED
            1f -> State.EXPANDED
            else -> moving
        }
        visibility = if (state == State.COLLAPSED) GONE else VISIBLE
        requestLayout()
        listener?.onExpansionUpdate(value, state)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }
}
