/*
 * Loads the home screen's start info in one API call and turns it into a Data snapshot with one
 * level marked as selected. The chosen level's id is kept in the saved state handle under
 * "selectedLevelId", so emitValue can keep the same level selected when new data arrives, and
 * selectDefaultLevel falls back to the first level otherwise. After the selection step, emitValue
 * passes the user's logging flag and info to AppPrefs, and the counts and events to ViewTracker.
 */
package com.synoza.ui.main.tabs.home

import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import app.api.retrofit
import app.data.DataViewModel
import app.session.AppPrefs
import app.session.ViewTracker
import ui.helpers.savedStateValue
import com.synoza.models.Company
import com.synoza.models.Counts
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Level
import com.synoza.models.News
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class HomeViewModel(state: SavedStateHandle) : DataViewModel<HomeViewModel.Data>(Data.serializer()) {
    val selectedLevelId = state.savedStateValue<Int?>("selectedLevelId")

    @Serializable
    data class Data(
        val levels: List<Level>,
        val counts: Counts,
        val branches: List<Branch>,
        val missions: List<Mission>,
        val leaders: List<Leader>,
        val news: List<News>,
        val userInfo: UserInfo,
        val events: List<Event>,
        val company: Company,
        val selectedLevel: Level? = null,
        val selectedLevelBranches: List<Branch> = emptyList(),
    )

    /**
     * Requests all nine sections by name in one call. The levels and company arrive wrapped, so
     * their inner values are unpacked into Data, while the selection fields keep their defaults.
     */
    override suspend fun fetchData(forceReload: Boolean): Data {
        return coroutineScope {
            val res = async {
                retrofit { api.getStartInfo(arrayOf("company", "counts", "branchesTree", "events", "levels", "userInfo", "news", "leaders", "missionsTree")) }
            }.await()
            Data(res.levels.levels, res.counts, res.branchesTree, res.missionsTree, res.leaders, res.news, res.userInfo, res.events, res.company.company)
        }
    }

    override suspend fun emitValue(value: Data) {
        super.emitValue(
            when {
                // On the first emission, while no data is held yet, the first level is chosen even
                // if an id was saved.
                data.value == null ->
                    selectDefaultLevel(value)

                value.levels.any {
                    it.id == selectedLevelId.get()
                } -> {
                    // Set inside the map lambda, so it holds the copied level with selected =
                    // true, not the original.
                    var selectedLevel: Level? = null
                    value.copy(
                        levels = value.levels.map {
                            if (it.id == selectedLevelId.get())
                                it.copy(selected = true).also { level ->
                                    selectedLevel = level
                                    selectedLevelId.set(level.id)
                                }
                            else
                                it
                        },
                        selectedLevel = selectedLevel,
                        selectedLevelBranches = value.branches.filter { branch ->
                            branch.levelId == selectedLevelId.get()
                        }
                    )
                }

                else ->
                    selectDefaultLevel(value)
            }
        )
        // A missing logging flag counts as false. The preference is written only after the cache
        // is updated.
        AppPrefs.loggingCache = value.userInfo.logging ?: false
        AppPrefs.prefs.edit { putBoolean("logging", AppPrefs.isLogging()) }
        AppPrefs.userInfo.setPref(value.userInfo)
        ViewTracker.newsSeedFlow.value.emit(value.counts.pendingPayments)
        ViewTracker.eventSeedFlow.value.emit(value.counts.unwatchedHomeworks)
        ViewTracker.markEventsViewed(value.events)
    }

    /**
     * Marks only index 0 as selected and stores its id. With no levels, nothing is selected and
     * the saved id keeps its previous value, which still filters the branches.
     */
    fun selectDefaultLevel(value: Data): Data {
        val newLevels = value.levels.mapIndexed { i, level -> if (i == 0) level.copy(selected = true) else level }
        val selectedLevel = newLevels.firstOrNull()?.also { selectedLevelId.set(it.id) }
        return value.copy(
            levels = newLevels,
            selectedLevel = selectedLevel,
            selectedLevelBranches = value.branches.filter { it.levelId == selectedLevelId.get() }
        )
    }

    init {
        load()
    }
}
