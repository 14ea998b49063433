/*
 * Holds the homework lists for the missions screen. Construction starts load(), and fetchData asks
 * the API for the first 100 homeworks, whatever the reload flag.
 */
package missions

import app.data.DataViewModel
import app.api.retrofit
import com.synoza.models.learn.homeworks.HomeworkList
import kotlinx.serialization.builtins.ListSerializer

class HomeworkListMissionsViewModel : DataViewModel<List<HomeworkList<HomeworkList.HomeworkItem>>>(
    ListSerializer(HomeworkList.serializer(HomeworkList.HomeworkItem.serializer()))
) {
    private val pageSize = 100

    init {
        load()
    }

    override suspend fun fetchData(reload: Boolean) = retrofit {
        api.getHomeworks(skip = 0, limit = pageSize).items
    }
}
