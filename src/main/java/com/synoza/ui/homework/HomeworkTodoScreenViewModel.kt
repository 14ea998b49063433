package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.audio.EventStateFlow
import app.data.DataViewModel
import app.api.retrofit
import app.homework.HomeworkTodoSender
import util.isLoading
import com.synoza.models.learn.homeworks.HomeworkTodo
import kotlinx.coroutines.launch

class HomeworkTodoScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<HomeworkTodo>() {

    /**
     * This throws if the saved state has no homeworkTodoId.
     */
    val todoId = state.get<Int>("homeworkTodoId")!!
    val reloadSignal = EventStateFlow<Unit>()

    init {
        load()
    }

    override suspend fun fetchData(refresh: Boolean): HomeworkTodo? {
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
        if (!states.value[HomeworkTodoAction.SEND_HOMEWORK_TODO].isLoading()) {
            viewModelScope.launch {
                // The sender emits reloadSignal after a successful send; the screen responds by
                // navigating back instead of reloading.
                HomeworkTodoSender(this@HomeworkTodoScreenViewModel, photos, photo, text.orEmpty(), passCode)()
            }
        }
    }

    /**
     * Keys the per-action entry in states that sendHomeworkTodo checks before launching.
     */
    enum class HomeworkTodoAction {
        SEND_HOMEWORK_TODO
    }
}
