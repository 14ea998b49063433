/*
 * Builds a new Data copy in which only the chosen level is selected. It stores that level's id in
 * the view model and emits the copy.
 */
package app.home

import com.synoza.models.Level
import com.synoza.ui.main.tabs.home.HomeViewModel
import kotlin.jvm.internal.Ref

internal suspend fun selectLevelCoroutine(
    data: HomeViewModel.Data,
    viewModel: HomeViewModel,
    selectedRef: Ref.ObjectRef<Level>,
    nextLevel: Level
) {
    data.copy(
        levels = data.levels.map { level ->
            if (level.id == nextLevel.id) {
                level.copy(selected = true)
                    .also { selectedRef.element = it }
                    .also { viewModel.selectedLevelId.set(it.id) }
            } else {
                level.copy(selected = false)
            }
        },
        selectedLevel = selectedRef.element,
        selectedLevelBranches = data.branches.filter { it.levelId == viewModel.selectedLevelId.get() }
    )
        .also {
            viewModel.emit(it)
        }
}
