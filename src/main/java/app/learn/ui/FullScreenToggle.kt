/*
 * Switches the fragment into or out of fullscreen, based on its current isFullscreen flag.
 */
package app.learn.ui

class FullScreenToggle(private val fragment: TabVideosFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.isFullscreen) fragment.enterFullscreen()
        else fragment.exitFullscreen()
    }
}
