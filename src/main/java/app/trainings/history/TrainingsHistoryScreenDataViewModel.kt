/*
 * Loads the training history screen: init calls load, fetchData asks for pageSize times two, that
 * is 40 trainings from offset 0, and dataSource pages onward in viewModelScope. pageSize is
 * declared before dataSource and init, so both see 20 during construction.
 */
package app.trainings.history

import androidx.lifecycle.viewModelScope
import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.trainings.Training
import kotlinx.serialization.builtins.ListSerializer

class TrainingsHistoryScreenDataViewModel() : DataViewModel<List<Training>>(ListSerializer(Training.serializer())) {

    val pageSize = 20

    val dataSource =
        TrainingsDataSource(pageSize, viewModelScope)

    // The first load fetches two pages at once
    suspend override fun fetchData(reload: Boolean): List<Training> {
        return retrofit { api.getTrainingWords(
            0,
            pageSize * 2
        )
        }
    }

    init {
        load()
    }
}
