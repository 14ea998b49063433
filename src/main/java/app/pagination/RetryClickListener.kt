/*
 * Retries loading at whichever end of the sink's viewModel currently holds this listener's state,
 * passing force to bypass the error check.
 */
package app.pagination

import android.view.View

class RetryClickListener(val loadState: PaginationState, val sink: PaginationLoadingAdapter<*>) : View.OnClickListener {

    override fun onClick(view: View) {
        if (loadState == sink.viewModel.stateFlow.value.loadingStateStart) {
            sink.viewModel.loadStart(true)
        } else if (loadState == sink.viewModel.stateFlow.value.loadingStateEnd) {
            sink.viewModel.loadEnd(true)
        }
    }
}
