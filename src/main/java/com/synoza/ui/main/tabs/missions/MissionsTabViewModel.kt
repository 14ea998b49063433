/*
 * Loads the missions tree through the API and wraps it in a serializable Data value for the
 * missions tab; loading starts as soon as the view model is built.
 */
package com.synoza.ui.main.tabs.missions

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class MissionsTabViewModel : DataViewModel<MissionsTabViewModel.Data>(Data.serializer()) {

    @Serializable
    data class Data(
        val missions: List<Mission>,
    )

    init {
        load()
    }

    override suspend fun fetchData(force: Boolean): Data = coroutineScope {
        // Awaited right away inside coroutineScope, so any failure comes out of fetchData.
        val missions = async {
            retrofit {
                api.getMissionsTree()
            }
        }.await()
        Data(missions)
    }
}
