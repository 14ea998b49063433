/*
 * Handles a level tap by launching selectLevelCoroutine in the view model scope. It passes an
 * empty Ref that the coroutine fills in.
 */
package app.home

import androidx.lifecycle.viewModelScope
import com.synoza.models.Level
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class LevelClickFunction(private val fragment: HomeFragment) : (Level) -> Unit {
    override fun invoke(level: Level) {
        val viewModel = fragment.viewModel
        // Taps before any data has loaded are ignored.
        val data = viewModel.data.value ?: return

        val selectedRef = Ref.ObjectRef<Level>()

        // nothing to do when the level is already the selected one
        if (level.id != viewModel.selectedLevelId.get()) {
            viewModel.viewModelScope.launch { selectLevelCoroutine(data, viewModel, selectedRef, level) }
        }
    }
}
