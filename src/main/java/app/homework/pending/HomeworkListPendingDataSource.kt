package app.homework.pending

import app.api.retrofit
import app.pagination.PaginationDataSource
import com.synoza.App
import com.synoza.models.learn.homeworks.HomeworkListPending
import kotlinx.coroutines.CoroutineScope

/**
 * Loads pages of pending homework items from the API.
 */
class HomeworkListPendingDataSource(pageSize: Int, scope: CoroutineScope) :
    PaginationDataSource<HomeworkListPending<HomeworkListPending.PendingData>>(
        pageSize = pageSize,
        scope = scope
    ) {
    /**
     * page and limit go straight to getPendingHomeworks, and only the response's items list becomes the
     * page.
     */
    override suspend fun loadPage(page: Int, limit: Int): List<HomeworkListPending<HomeworkListPending.PendingData>> {
        return retrofit {
            App.instance.api.getPendingHomeworks(page, limit).items
        }
    }
}
