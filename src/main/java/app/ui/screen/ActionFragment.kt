/*
 * Forwards an ActionViewModel's errors and load states into this screen's UI while its view is
 * started. Two coroutines on the view lifecycle scope collect the errors flow and the states flow,
 * and both cast this fragment to DataFragment, so a subclass must also be a DataFragment. The
 * LOAD_DATA entry drives the progress indicator, and the other entries go to applyLoadingStates,
 * whose default, like handleError, passes the call on to the host fragment.
 */
package app.ui.screen

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.data.ActionViewModel
import app.data.DataViewModel
import app.data.LoadState
import com.synoza.api.ApiException
import logging.log
import com.synoza.utils.extensions.findHostFragment

abstract class ActionFragment(contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    /**
     * Call once the view exists, since viewLifecycleOwner throws before that; collection is
     * cancelled when the view is destroyed.
     */
    protected fun collectActionViewModel(viewModel: ActionViewModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.errors.collect { exceptions ->
                log("${this@ActionFragment::class.simpleName}.collect.exceptions: $exceptions")
                (this@ActionFragment as DataFragment<*>).dispatchExceptions(exceptions)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.states.collect { loadings ->
                log("${this@ActionFragment::class.simpleName}.collect.loadings: $loadings")
                val dataFragment = this@ActionFragment as DataFragment<*>
                // Only SHOW_LOADING for LOAD_DATA shows the indicator; a missing key or any other
                // state hides it.
                when (loadings[DataViewModel.LoadMode.LOAD_DATA]) {
                    LoadState.SHOW_LOADING -> {
                        dataFragment.progressIndicator?.visibility = View.VISIBLE
                    }
                    else -> {
                        dataFragment.progressIndicator?.visibility = View.GONE
                    }
                }
                // minus builds a new map without LOAD_DATA, so a map of three entries including
                // LOAD_DATA passes two on.
                val actionLoadings = loadings.minus(DataViewModel.LoadMode.LOAD_DATA)
                dataFragment.applyLoadingStates(actionLoadings)
            }
        }

    }

    // Delegates error handling to the host fragment
    open suspend fun handleError(status: Enum<*>, exception: ApiException) {
        findHostFragment().handleError(status, exception)
    }

    // Delegates loading states to the host fragment
    open suspend fun applyLoadingStates(loadingStates: Map<Enum<*>, LoadState>) {
        findHostFragment().applyLoadingStates(loadingStates)
    }
}
