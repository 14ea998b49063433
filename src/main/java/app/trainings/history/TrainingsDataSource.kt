/*
 * Supplies paged training history to PaginationDataSource by asking the API, through the retrofit
 * wrapper, for count trainings starting at offset start.
 */
package app.trainings.history

import app.api.retrofit
import app.pagination.PaginationDataSource
import com.synoza.App
import com.synoza.models.trainings.Training
import kotlinx.coroutines.CoroutineScope

class TrainingsDataSource(pageSize: Int, scope: CoroutineScope) :
    PaginationDataSource<Training>(pageSize, scope) {

    suspend override fun loadPage(start: Int, count: Int): List<Training> {
        return retrofit { App.instance.api.getTrainingWords(start, count) }
    }
}
