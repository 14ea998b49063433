/*
 * Loads the leaders list from the API through the retrofit helper and wraps it in Data; load is
 * called in init, so fetching starts when the view model is created.
 */
package com.synoza.ui.leaders

import app.api.retrofit
import com.synoza.models.Leader
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.data.DataViewModel

/** Manages data used by the [LeadersScreen]. */
class LeadersScreenViewModel: DataViewModel<LeadersScreenViewModel.Data>(Data.serializer()) {
	/** Data of [LeadersScreenViewModel] */
	@Serializable
	data class Data(
		val leaders: List<Leader>
	)

	init {
		load()
	}

	override suspend fun fetchData(isReload: Boolean): Data = coroutineScope {
		val leaders = async { retrofit { api.getLeaders() } }
		Data(leaders = leaders.await())
	}
}
