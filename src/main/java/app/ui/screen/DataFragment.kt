/*
 * Base fragment that shows a view model's data in a content view, with a progress indicator and an
 * error view beside it. In onViewCreated it finds those views in the layout or builds them.
 * Subclasses call collectDataViewModel so that data reaches onDataChanged while the view is
 * started. loadCount counts the data delivered since the last view creation: while it is zero, the
 * first data reveals the content and a failed load hides it. dispatchExceptions sends the
 * data-load error to the error view and every other error to handleError, and onDestroyView drops
 * the view references.
 */
package app.ui.screen

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.views.ExceptionLoadingView
import app.data.DataViewModel
import app.ui.awaitPost
import app.ui.fadeIn
import com.synoza.ui.edit_profile.EditProfileScreen
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.log
import ui.helpers.dimenPixelSizeFragment as dimenPixelSizeFromFragment
import kotlin.coroutines.resume

abstract class DataFragment<T>(
    @LayoutRes layoutId: Int
) : ActionFragment(layoutId) {

    /**
     * Null by default; subclasses override it to give onViewCreated a model to reload.
     */
    open val viewModel: DataViewModel<T>? by lazy { null }

    private var layoutContent: View? = null
    var progressIndicator: CircularProgressIndicator? = null
    private var exceptionLoadingView: ExceptionLoadingView? = null

    /**
     * Number of deliveries since the current view was created; reset in onViewCreated and raised
     * after each onDataChanged.
     */
    protected var loadCount: Int = 0

    /**
     * Last delivered data; during onDataChanged it still holds the previous value.
     */
    var data: T? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutContent = view.findViewById<View?>(R.id.layoutContent)
        // The root view must be a FrameLayout or this cast throws; the fallback overlay is also
        // added to it.
        progressIndicator = (view as FrameLayout).findViewById(R.id.dataProgressIndicator)
        exceptionLoadingView = view.findViewById(R.id.dataExceptionLoadingView)
        // If the layout lacks either view, both are replaced by new ones in a vertically centered
        // overlay, hidden until used.
        if (progressIndicator == null || exceptionLoadingView == null) {
            val frameLayout = FrameLayout(requireContext())
            var layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            val newProgressIndicator = CircularProgressIndicator(
                ContextThemeWrapper(requireContext(), R.style.AppTheme_LoadingIndicator),
                null,
            )
            frameLayout.addView(newProgressIndicator, layoutParams)
            val newExceptionLoadingView = ExceptionLoadingView(
                requireContext(),
                null
            )
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = dimenPixelSizeFromFragment(R.dimen.screen_horizontal_padding)
            layoutParams.marginEnd = dimenPixelSizeFromFragment(R.dimen.screen_horizontal_padding)
            frameLayout.addView(newExceptionLoadingView, layoutParams)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            (view as FrameLayout).addView(frameLayout, layoutParams)
            newProgressIndicator.visibility = View.GONE
            newExceptionLoadingView.visibility = View.GONE
            progressIndicator = newProgressIndicator
            exceptionLoadingView = newExceptionLoadingView
        }
        // Reset so that the first data for a new view again counts as the first load: it shows the
        // content and may wait for layout.
        loadCount = 0
        // Screens that ask for it reload on every view creation.
        if (reloadsOnViewCreated()) {
            viewModel?.reloadIfNeeded()
        }
    }

    open fun reloadsOnViewCreated() = this is EditProfileScreen

    fun collectDataViewModel(viewModel: DataViewModel<T>) {
        collectActionViewModel(viewModel)
        // Collection pauses below STARTED and ends with the view's lifecycle, and collectLatest
        // cancels the previous handling, including a pending layout wait, when newer data comes.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.data.collectLatest { newData ->
                log(
                    "${this@DataFragment::class.simpleName}.collect.data: ${if (newData == null) "null" else "data"}"
                )
                // Null emissions are only logged: they neither clear data nor count as a load.
                if (newData != null) {
                    // Waits only before the first data, and only if the view has never been laid
                    // out and a layout is pending.
                    if (loadCount == 0 && !requireView().isLaidOut && requireView().isLayoutRequested) {
                        // Wait for the pending layout pass before the first data is shown
                        val view = requireView()
                        // The state is checked again inside, since layout may finish before the
                        // listener is registered; cancelling removes the listener so it cannot
                        // fire later.
                        suspendCancellableCoroutine<Unit> { continuation ->
                            if (view.isLaidOut && !view.isLayoutRequested) {
                                continuation.resume(Unit)
                            } else {
                                val listener = object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        view.removeOnLayoutChangeListener(this)
                                        continuation.resume(Unit)
                                    }
                                }
                                view.addOnLayoutChangeListener(listener)
                                continuation.invokeOnCancellation {
                                    view.removeOnLayoutChangeListener(listener)
                                }
                            }
                        }
                        requireView().awaitPost()
                    }
                    // onDataChanged runs before data and loadCount are updated, so on the first
                    // delivery it sees loadCount == 0 and data as the old value.
                    val oldData = data
                    onDataChanged(oldData, newData)
                    data = newData
                    loadCount++
                }
            }
        }
    }

    /**
     * The default reveals the content on the first delivery only; later deliveries do nothing
     * here.
     */
    open suspend fun onDataChanged(oldData: T?, newData: T & Any) {
        if (loadCount == 0) {
            showContent()
        }
    }

    /**
     * The error view gets every exception, null included; the content is hidden only when no data
     * has arrived yet and the exception is non-null.
     */
    open suspend fun showException(exception: ApiException?) {
        exceptionLoadingView?.let { ExceptionLoadingView.show(it, exception) }
        if (loadCount == 0 && exception != null) {
            showErrorState()
        }
    }

    /**
     * Set to show the content at once instead of fading it in.
     */
    protected open val animationEnabled: Boolean = false

    /**
     * The first load failed: the content stays hidden, so the error view is what shows.
     */
    open fun showErrorState() {
        layoutContent?.isVisible = false
    }

    open fun showContent() {
        layoutContent?.also {
            if (!animationEnabled) {
                it.fadeIn()
            } else {
                it.isVisible = true
            }
        }
    }

    /**
     * The LOAD_DATA entry, or null when it is absent, goes to showException; each other mode with
     * a non-null exception goes to handleError with its key.
     */
    open suspend fun dispatchExceptions(exceptions: Map<Enum<*>, ApiException?>) {
        showException(exceptions[DataViewModel.LoadMode.LOAD_DATA])
        exceptions.filterNot {
            it.key == DataViewModel.LoadMode.LOAD_DATA
        }.forEach { (previousEvent, previousException) ->
            // A cleared error stays in the map as null: there is nothing to handle for it.
            if (previousException != null) handleError(previousEvent, previousException)
        }
    }

    /**
     * True once data has arrived for this view and the fragment is at least started.
     */
    fun isReadyToShow() =
        loadCount > 0 && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Clears the view references so the destroyed view hierarchy is not held until the next
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        layoutContent = null
        progressIndicator = null
        exceptionLoadingView = null
    }


}
