/*
 * Routes ValueAnimator update ticks to one of six kinds of target, chosen by which public
 * constructor built the handler. Each constructor stores a type code alongside its target.
 * onAnimationUpdate switches on that code, casts the target back and applies the animator's
 * current value to it. So the animator's value type must match what that branch casts to.
 */
package animation2

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import com.google.android.exoplayer2.ui.b_2
import com.google.android.material.button.MaterialButton
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.views.LearnTabsView
import views.applyAnimatedValue

/**
 * The type code and target are only paired through the typed constructors, which keeps each cast
 * in onAnimationUpdate consistent with its target.
 */
class AnimatorUpdateHandler private constructor(val type: Int, private val target: Any) :
    ValueAnimator.AnimatorUpdateListener {

    constructor(progressBar: b_2): this(0, progressBar)
    constructor(exercise: HomeworkEditFragment): this(1, exercise)
    constructor(exercise: Exercise11Fragment.ChoiceItem.ImageChoiceItem): this(2, exercise)
    constructor(exercise: Exercise11Fragment.ChoiceItem.TextChoiceItem): this(3, exercise)
    constructor(exercise: LearnTabsView): this(4, exercise)
    constructor(milestone: MaterialButton): this(5, milestone)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> (target as b_2).run {
                // This branch needs a Float-valued animator; an Int-valued one fails this cast
                // with ClassCastException.
                val value = animator.animatedValue as Float
                T = value
                invalidate(p)
            }
            1 -> (target as HomeworkEditFragment).run {
                val value = animator.animatedValue as Int
                binding.backgroundRecordButton.applyAnimatedValue(value)
            }
            2 -> (target as Exercise11Fragment.ChoiceItem.ImageChoiceItem).run {
                val alpha = animator.animatedValue as Int
                (binding.highlight as View).background.alpha = alpha
            }
            3 -> (target as Exercise11Fragment.ChoiceItem.TextChoiceItem).run {
                val strokeColor = animator.animatedValue as Int
                (binding.button as MaterialButton)
                    .setStrokeColor(ColorStateList.valueOf(strokeColor))
            }
            4 -> (target as LearnTabsView).run {
                val x = animator.animatedValue as Float
                // Moves indicatorRect horizontally to x while keeping its top, then redraws so the
                // indicator shows at the new position.
                indicatorRect.offsetTo(x, indicatorRect.top)
                invalidate()
            }
            else -> (target as MaterialButton).apply {
                val color = animator.animatedValue as Int
                backgroundTintList = ColorStateList.valueOf(color)
            }
        }
    }
}
