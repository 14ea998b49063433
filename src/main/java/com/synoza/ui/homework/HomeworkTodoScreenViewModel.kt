package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.audio.EventStateFlow
import app.data.DataViewModel
import app.network.retrofit
import app.utils.isTrue
import com.synoza.models.learn.homeworks.HomeworkTodo
import kotlinx.coroutines.launch

class HomeworkTodoScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<HomeworkTodo>() {

    /**
     * Throws at creation if the arguments lack "homeworkTodoId", so every load and send uses this
     * one fixed id.
     */
    val todoId = state.get<Int>("homeworkTodoId")!!
    val reloadSignal = EventStateFlow<Unit>()

    init {
        load2()
    }

    override suspend fun loadData(refresh: Boolean): HomeworkTodo? {
        return retrofit {
            api.getHomeworkTodo(todoId)
        }
    }

    fun sendHomeworkTodo(
        text: String?,
        photo: HomeworkEditFragment.SavedPhoto?,
        photos: List<HomeworkEditFragment.SavedPhoto>,
        passCode: String
    ) {
        // Skip while a previous send is still in progress
        if (!actionsInProgress.value[HomeworkTodoAction.SEND_HOMEWORK_TODO].isTrue()) {
            viewModelScope.launch {
                retrofit {
                    api.sendHomeworkTodo(todoId, text, photo, photos, passCode)
                }
                // Emitted after the send block returns; the screen responds by navigating back
                // instead of reloading.
                reloadSignal.emit(Unit)
            }
        }
    }

    enum class HomeworkTodoAction {
        SEND_HOMEWORK_TODO
    }
}
