/*
 * Loads pending homeworks once, when the ViewModel is created.
 */
package app.homework.pending

import androidx.lifecycle.viewModelScope
import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.learn.homeworks.HomeworkListPending
import kotlinx.serialization.builtins.ListSerializer

class HomeworkListPendingViewModel : DataViewModel<List<HomeworkListPending<HomeworkListPending.PendingData>>>(ListSerializer(HomeworkListPending)) {

    val pageSize = 20
    /**
     * Uses a literal 20, so changing pageSize does not resize the pager.
     */
    val pager = HomeworkListPendingDataSource(20, viewModelScope)

    init {
        load()
    }

    override suspend fun fetchData(forceRefresh: Boolean) = retrofit {
        // Requests offset 0 with pageSize times 2, which is 20 × 2 = 40 items.
        api.getPendingHomeworks(0, pageSize * 2).items
    }

}
