package app.trainings.history

import app.api.retrofit
import app.pagination.PaginationDataSource
import com.synoza.App
import kotlinx.coroutines.CoroutineScope

class TrainingsDataSource(pageSize: Int, scope: CoroutineScope) :
    PaginationDataSource(pageSize, scope) {

    /**
     * Fetches count trainings starting at offset start and hands the raw result back to the
     * pagination base class.
     */
    suspend override fun load(start: Int, count: Int): Any {
        return retrofit { App.dependencies().api().getTrainings(start, count) }
    }
}
