/*
 * Passes null to ExceptionLoadingView.show for the fragment's exception view, then runs onError.
 */
package videoplayer

import com.synoza.ui.VideoPlayerNewFragment

class HideErrorAction(
    private val viewModel: VideoPlayerNewFragment,
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        com.synoza.views.ExceptionLoadingView.show(viewModel.binding.exceptionView, null)
        onError()
    }
}
