/*
 * Builds the My Space screen's state by fetching training counts, trainings, the branches tree and
 * general counts together, then packing them into one serializable Data value for DataViewModel.
 */
package com.synoza.ui.my_space

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.Counts
import com.synoza.models.branchesTree.Branch
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsCounts
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class MySpaceScreenViewModel : DataViewModel<MySpaceScreenViewModel.Data>(Data.serializer()) {

    init {
        load()
    }

    @Serializable
    data class Data(
        val trainingsCounts: TrainingsCounts,
        val trainings: List<Training>,
        val branches: List<Branch>,
        val counts: Counts,
    )

    /**
     * The four requests start concurrently and are awaited only when building Data, so the total
     * wait is roughly the slowest call; if any of them throws, coroutineScope cancels the rest and
     * the error leaves fetchData.
     */
    override suspend fun fetchData(reload: Boolean): Data = coroutineScope {
        val trainingsCounts = async { retrofit { api.getTrainingsCounts() } }
        val trainings = async { retrofit { api.getTrainingWords(0, 1) } }
        val branches = async { retrofit { api.getBranchesTree() } }
        val counts = async { retrofit { api.getCounts() } }

        return@coroutineScope Data(
            trainingsCounts = trainingsCounts.await(),
            trainings = trainings.await(),
            branches = branches.await(),
            counts = counts.await(),
        )
    }
}
