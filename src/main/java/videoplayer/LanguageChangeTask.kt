package videoplayer

import android.view.View
import com.synoza.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs in the activity's lifecycle scope after LanguagesView changed the language: it waits until
 * the current screen has been rebuilt in the new language and then takes away the snapshot
 * (imageBlur) that covers the screen meanwhile.
 */
class LanguageChangeTask(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The task starts before the detach is carried out: the view seen now is the old one.
        val fragment = activity.navHostFragment.childFragmentManager.fragments.lastOrNull()
        val oldView = fragment?.view
        // The detach and the re-attach each commit on a later turn of the main looper. The screen
        // counts as rebuilt once the fragment has a new view that has been laid out; without one
        // in time the snapshot goes anyway, so the screen is never left covered.
        withTimeoutOrNull(REBUILD_TIMEOUT_MS) {
            while (true) {
                val view = fragment?.view
                if (view != null && view !== oldView && view.isLaidOut) break
                delay(FRAME_MS)
            }
        }
        val imageBlur = activity.binding.imageBlur
        imageBlur.visibility = View.GONE
        imageBlur.setImageDrawable(null)
    }

    companion object {
        private const val FRAME_MS = 16L
        private const val REBUILD_TIMEOUT_MS = 2000L
    }
}
