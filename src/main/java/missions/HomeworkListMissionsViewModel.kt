package missions

import app.data.DataViewModel
import app.functions.retrofit
import com.synoza.models.learn.homeworks.HomeworkList
import kotlinx.serialization.builtins.ListSerializer

class HomeworkListMissionsViewModel : DataViewModel<List<HomeworkList<HomeworkList.HomeworkItem>>>(
    ListSerializer(HomeworkList.serializer(HomeworkList.HomeworkItem.serializer()))
) {
    /**
     * Only page 0 is requested, so at most 100 homeworks are ever loaded here.
     */
    private val pageSize = 100

    init {
        // Loading starts as soon as the view model is constructed.
        load()
    }

    override suspend fun loadData(force: Boolean) = retrofit {
        api.getHomeworks(page = 0, pageSize = pageSize).items
    }
}
