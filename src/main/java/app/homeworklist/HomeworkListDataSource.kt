/*
 * Loads homework pages for the pagination base by calling the API with the requested page and size
 * inside the retrofit helper, keeping only each response's items.
 */
package app.homeworklist

import app.api.retrofit
import com.synoza.App
import com.synoza.models.learn.homeworks.HomeworkList
import app.pagination.PaginationDataSource
import kotlinx.coroutines.CoroutineScope

internal class HomeworkListDataSource(
    pageSize: Int,
    mainScope: CoroutineScope
) : PaginationDataSource<HomeworkList<HomeworkList.HomeworkItem>>(pageSize, mainScope) {
    override suspend fun loadPage(
        page: Int,
        pageSize: Int
    ) = retrofit {
        App.instance.api.getHomeworks(page, pageSize).items
    }
}
