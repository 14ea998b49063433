/*
 * Collapses the fragment's progress container, if present, to zero width and height.
 */
package app.ui.screen

class HideLayoutAction(private val fragment: ScreenFragment<Any>) : () -> Unit {
    override fun invoke() {
        fragment.progressContainer?.also {
            it.layoutParams = it.layoutParams.apply {
                width = 0
                height = 0
            }
        }
    }
}
