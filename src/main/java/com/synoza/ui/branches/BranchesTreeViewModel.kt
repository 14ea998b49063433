/*
 * Loads the level list and the branch tree, then derives the level to display and that level's
 * branches, with the saved selection flagged. Every value passed to emitValue goes through
 * applySelection first. Later changes to the saved branch id re-apply the selection to the data
 * already held.
 */
package com.synoza.ui.branches

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.synoza.api.responses.LevelsResponse
import app.api.retrofit
import app.data.DataViewModel
import app.session.AppPrefs
import com.synoza.models.Level
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import ui.helpers.savedStateValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class BranchesTreeViewModel(state: SavedStateHandle): DataViewModel<BranchesTreeViewModel.Data>(Data.serializer()) {
    val selectedBranchId = state.savedStateValue<Int?>("ARG_SELECTED_BRANCH_ID")

    init {
        load(coroutineContext = Dispatchers.Main.immediate)
        viewModelScope.launch {
            // Skip the initial value; only react to later selection changes
            selectedBranchId.asLiveData().asFlow().drop(1).collect {
                // With no data loaded yet, a selection change is ignored.
                val currentData = data.value ?: return@collect
                emit(applySelection(currentData))
            }
        }
    }

    override suspend fun emitValue(newData: Data) {
        super.emitValue(applySelection(newData))
    }

    @Serializable
    data class Data(
        val levels: LevelsResponse,
        val branches: List<Branch>,
        val level: Level? = null,
        val branchesByLevel: List<Branch> = emptyList(),
        val userInfo: UserInfo?,
    )

    override suspend fun fetchData(force: Boolean): Data {
        return coroutineScope {
            // Both requests run concurrently inside coroutineScope, so a failure in either cancels
            // the other and is thrown from fetchData.
            val levelsDef = async { retrofit { api.getLevels() } }
            val branchesDef = async { retrofit { api.getBranchesTree() } }
            Data(levelsDef.await(), branchesDef.await(), userInfo = AppPrefs.userInfo.value)
        }
    }

    fun applySelection(data: Data): Data {
        // An unmatched or null id falls back to the last branch. For example, id 7 with branches
        // [3, 5] shows branch 5's level. An empty list returns data unchanged.
        val branch = data.branches.firstOrNull { it.id == selectedBranchId.get() } ?: data.branches.lastOrNull() ?: return data
        val level = data.levels.levels.firstOrNull { it.id == branch.levelId } ?: return data
        val levelBranches = data.branches.mapNotNull {
            if (it.levelId == level.id)
                // Only an exact id match is flagged, so a fallback branch is never marked
                // selected.
                it.copy(selected = it.id == selectedBranchId.get())
            else
                null
        }
        return Data(data.levels, data.branches, level, levelBranches, data.userInfo)
    }
}
