/*
 * Loads one homework using the id from the saved navigation arguments, and starts the fetch as
 * soon as the view model is created; the DataViewModel base holds the result.
 */
package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import app.audio.EventStateFlow
import app.data.DataViewModel
import app.api.retrofit
import com.synoza.models.learn.homeworks.HomeworkOne

class HomeworkScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<HomeworkOne<HomeworkOne.HomeworkData>>() {

    val reloadSignal = EventStateFlow<Unit>()
    /**
     * This throws if the saved state has no homeworkId, so the screen must be opened with that
     * argument.
     */
    val homeworkId = state.get<Int>("homeworkId")!!

    init {
        load()
    }

    override suspend fun fetchData(refresh: Boolean): HomeworkOne<HomeworkOne.HomeworkData>? {
        return retrofit {
            api.getHomework(homeworkId, true).item
        }
    }

    enum class HomeworkScreenAction {
        EDIT_HOMEWORK
    }
}
