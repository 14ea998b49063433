/*
 * Base for popup overlays: the root fades in and layoutContent scales up, errors show through a
 * MessageBar wrapping the root, and dismissal fades out, then removes the fragment and runs an
 * optional callback. Loading states and showContent do nothing here.
 */
package app.ui.popups

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.annotation.LayoutRes
import app.ui.MessageBar
import androidx.lifecycle.lifecycleScope
import app.data.LoadState
import app.ui.fadeIn
import app.ui.fadeOut
import app.ui.screen.DataFragment as BaseDataFragment
import com.synoza.api.ApiException
import com.synoza.fassaha.R

abstract class BasePopupFragment<T>(
    @LayoutRes layoutId: Int,
    private val dismissOnTap: Boolean,
    private val keepOnRestore: Boolean
) : BaseDataFragment<T>(layoutId) {

    internal var contentHolder: MessageBar? = null
    private var contentView: View? = null
    private val viewCache = mutableMapOf<Int, View>()

    protected val animationDuration = 300L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view must be a ViewGroup, or this cast throws.
        contentHolder = MessageBar(view as ViewGroup)

        // Setup click listeners
        view.setOnClickListener { if (dismissOnTap) dismissAnimated() }
        // Consumes taps on the content so they do not reach the root's dismiss listener.
        contentView = view.findViewById<View>(R.id.layoutContent).also {
            it?.setOnClickListener(NoOpClickListener())
        }

        // Manage initial visibility and animation
        view.visibility = View.INVISIBLE
        view.fadeIn(animationDuration)
        contentView?.apply {
            // Content starts at half scale and overshoots slightly past full size before settling
            // at 1.
            scaleX = 0.5f
            scaleY = 0.5f
            animate().setDuration(animationDuration)
                .setInterpolator(OvershootInterpolator(1.5f))
                .scaleX(1f)
                .scaleY(1f)
        }


    }

    private suspend fun closePopup(onDismissed: (() -> Unit)?) {
        parentFragmentManager.beginTransaction()
            .remove(this@BasePopupFragment)
            .commit()
        // Runs once the removal is scheduled, not once it has executed, because commit is
        // asynchronous.
        onDismissed?.invoke()
    }

    fun dismissAnimated(onDismissed: (() -> Unit)? = null) {
        requireView().fadeOut(animationDuration) {
            // Removal waits until the lifecycle is at least RESUMED; if the lifecycle is destroyed
            // first the block is cancelled, and onDismissed never runs.
            lifecycleScope.launchWhenResumed {
                closePopup(onDismissed)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A popup rebuilt from saved state removes itself unless keepOnRestore is set.
        if (!keepOnRestore && savedInstanceState != null) {
            parentFragmentManager.beginTransaction()
                .remove(this@BasePopupFragment)
                .commit()
        }
    }

    override suspend fun applyLoadingStates(
        states: Map<Enum<*>, LoadState>
    ) {
    }

    override fun showContent() {
    }

    override suspend fun handleError(
        state: Enum<*>,
        error: ApiException
    ) {
        // After onDestroyView sets contentHolder to null, errors are dropped.
        contentHolder?.showError(state, error)
    }

    private class NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Do nothing
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentHolder = null
        contentView = null

        clearViews()
    }

    override fun navigateBackOrFinish() {
        // With dismissOnTap false, back does nothing and the popup stays open.
        if (dismissOnTap) {
            dismissAnimated()
        }
    }

    override fun clearViews() = viewCache.clear()
}
