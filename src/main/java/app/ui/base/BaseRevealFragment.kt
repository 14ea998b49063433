package app.ui.base

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import androidx.annotation.LayoutRes
import app.ui.fadeIn
import app.data.DataViewModel
import com.synoza.api.ApiException
import kotlin.math.hypot

abstract class BaseRevealFragment<T>(@LayoutRes layoutRes: Int) : BaseLearnFragment<T>(layoutRes) {
    protected val animationDuration = 300L

    /**
     * Animates the circular reveal of the given container view and executes an action when the animation completes.
     *
     * @param layoutContainer The view to animate.
     * @param doOnEnd A lambda to execute after the animation completes.
     */
    fun animateCircularReveal(layoutContainer: View, doOnEnd: () -> Unit) {
        // The show runs over the same 300 ms as the reveal below.
        layoutContainer.fadeIn(this.animationDuration)

        val cx = layoutContainer.width / 2
        val cy = layoutContainer.height / 2
        // Distance from the center to a corner, so the final circle covers the whole view.
        // Example: 400x300 gives cx 200, cy 150 and radius 250.
        val finalRadius = hypot(cx.toFloat(), cy.toFloat())

        // Create and configure the reveal animator
        ViewAnimationUtils.createCircularReveal(
            layoutContainer,
            cx,
            cy,
            finalRadius / 10,
            finalRadius
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = animationDuration
            // Android also calls onAnimationEnd after a cancel, so doOnEnd runs then too.
            addListener(AnimationEndListener(doOnEnd))
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The super call already runs clearViews, so it runs twice per destroy and must tolerate
        // repeat calls.
        clearViews()
    }

    /**
     * A listener for the animation lifecycle.
     *
     * @property doOnEnd The lambda to execute when the animation ends.
     */
    private class AnimationEndListener(
        private val doOnEnd: () -> Unit
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            doOnEnd()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    /** Holds the tab's enter transition until its content is drawn, for at most [duration] ms. */
    fun setRevealDuration(duration: Long) = postponeEnterTransition(duration)

    /** How many data values this view has drawn so far (0 while drawing the first). */
    val loadId: Int get() = loadCount

    /** Draws each data value of the view model; a tab overrides [drawData]. */
    fun observeViewModel(viewModel: DataViewModel<T>) = collectDataViewModel(viewModel)

    override suspend fun onDataChanged(oldData: T?, newData: T & Any) = drawData(oldData, newData)

    /** By default the content shows with the first value. */
    open suspend fun drawData(oldData: T?, data: T & Any) {
        if (loadCount == 0) showContent()
    }

    /** The tab's content is drawn: its postponed enter transition starts (the host screen then shows it). */
    fun reloadContent() = startPostponedEnterTransition()

    override suspend fun handleError(status: Enum<*>, exception: ApiException) = handleApiException(status, exception)

    /** A failed request of the tab; by default the host screen handles it. */
    open suspend fun handleApiException(type: Enum<*>, error: ApiException?) {
        if (error != null) super.handleError(type, error)
    }

    override fun clearViews() {}
}
