/*
 * Base for screens that adds back handling, screen-view analytics, status-bar insets and postponed
 * enter transitions. Back presses go through navigateBackOrFinish, which walks the NavController
 * back stack and either navigates up or finishes the activity. isPostponed is set on every
 * postpone path and cleared in startPostponedEnterTransition, so a start call with no pending
 * postpone returns early and a parent BaseFragment hears onChildDismissed once per postpone. When
 * screenName is set, each resume logs it as a screen view.
 */
package app.ui.screen

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import com.google.firebase.analytics.FirebaseAnalytics
import com.synoza.App
import com.synoza.fassaha.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.ui.setInsetsListener as applyWindowInsets

abstract class BaseFragment : LogLifecycleFragment {
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    private var isPostponed = false

    /**
     * Resolved on first use, after attachment to a navigation host, and reused afterwards.
     */
    protected val navControllerLazy = lazy { findNavController() }

    val navController: NavController
        get() = navControllerLazy.value


    open val screenName: String? = null
    protected open fun shouldApplyInsets(): Boolean = false

    protected open fun onChildDismissed(childFragment: BaseFragment) { /* Override in subclasses */ }

    /**
     * Drops the views a screen keeps outside its binding; screens that keep some override it.
     */
    open fun clearViews() {}

    protected open fun beginPostpone() {
        isPostponed = true
        postponeEnterTransition()
    }

    // Tabs postpone through androidx's call; it marks the postpone so the start releases it.
    override fun postponeEnterTransition() {
        isPostponed = true
        super.postponeEnterTransition()
    }

    fun postponeEnterTransition(duration: Long) {
        // Passes only while no view lifecycle owner exists yet, that is before the view is
        // created.
        check(viewLifecycleOwnerLiveData.value == null) { "This fun should be called in onCreateView before super.onCreateView()" }
        isPostponed = true
        // Releases the transition after duration milliseconds, so 300 starts it after 300 ms
        // unless the fragment's lifecycle ends first.
        lifecycleScope.launch {
            delay(duration)
            startPostponedEnterTransition()
        }
        beginPostpone()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Owned by this fragment, so the callback is active only while it is started and is
        // removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navigateBackOrFinish()
        }
    }

    override fun onResume() {
        super.onResume()

        screenName?.let { screenName ->
            App.analytics.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                    FirebaseAnalytics.Param.SCREEN_CLASS to screenName
                )
            )
        }
    }

    open fun navigateBackOrFinish() {
        // Walks from the top of the stack; the first next skips the current entry.
        val iterator = navController.backStack.descendingIterator()

        if (iterator.hasNext()) {
            iterator.next()
        }

        // Iterate until we find an entry that is not a graph
        var previousDestination: NavBackStackEntry? = null
        // Graph entries are skipped: from top, stack B, A, graph finds A and navigates up, while
        // A, graph finds nothing and finishes the activity.
        while (iterator.hasNext()) {
            val nextEntry = iterator.next()
            if (nextEntry.destination !is NavGraph) {
                previousDestination = nextEntry
                break
            }
        }

        if (previousDestination == null) {
            requireActivity().finish()
        } else {
            navController.navigateUp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (shouldApplyInsets()) {
            // Sets only the top margin of layoutContent to the status-bar inset and returns the
            // insets unconsumed; the layout params must be MarginLayoutParams or the cast throws.
            view.findViewById<View>(R.id.layoutContent)?.applyWindowInsets { rootView, windowInsets, initialPadding, initialMargin ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                rootView.layoutParams = (rootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = insets.top
                }
                windowInsets
            }
        }
    }

    override fun startPostponedEnterTransition() {
        // Repeated starts, such as the delayed coroutine firing after a manual start, do nothing.
        if (!isPostponed) {
            return
        }
        val parentFragment = this.parentFragment
        // The parent is notified before the transition is released.
        if (parentFragment is BaseFragment) {
            parentFragment.onChildDismissed(this)
        }
        isPostponed = false
        super.startPostponedEnterTransition()
    }
}
