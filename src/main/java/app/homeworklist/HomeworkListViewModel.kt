package app.homeworklist

import androidx.lifecycle.viewModelScope
import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.learn.homeworks.HomeworkList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * The done homework list: the first two pages come through fetchData, and the fragment seeds
 * dataSource with them; later pages load through dataSource as the list scrolls.
 */
@Suppress("UNCHECKED_CAST")
class HomeworkListViewModel : DataViewModel<List<HomeworkList<HomeworkList.HomeworkItem>>>(
    ListSerializer(HomeworkList.HomeworkListSerializer) as KSerializer<List<HomeworkList<HomeworkList.HomeworkItem>>>
) {

    val pageSize = 20
    internal val dataSource = HomeworkListDataSource(pageSize, viewModelScope)

    init {
        load()
    }

    override suspend fun fetchData(reload: Boolean) = retrofit {
        api.getHomeworks(0, pageSize * 2).items
    }
}
