package app.ui.screen

/**
 * A callable that opens the store page through the fragment when invoked.
 */
class OpenPlayMarketAction(private val fragment: ScreenFragment<Any>) : () -> Unit {
    override fun invoke() {
        fragment.openPlayStore()
    }
}
