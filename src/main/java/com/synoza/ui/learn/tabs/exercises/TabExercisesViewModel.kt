package com.synoza.ui.learn.tabs.exercises

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.data.DataViewModel
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.ExerciseResponse
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.DeckExam
import app.session.DataCache
import app.session.ResourceIdEvent
import extensions.orFalse
import app.exercises.jobs.StartExamTimerCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import network.apiCall
import app.audio.KeyedValue
import app.audio.SavedStateValue
import savedstate.createViewModelLazy

class TabExercisesViewModel(state: SavedStateHandle) : DataViewModel<TabExercisesViewModel.Data>(state) {

    @Serializable
    data class Data(
        val exerciseResponse: ExerciseResponse
    )

    enum class Action {
        SEND_ANSWER,
        NAVIGATION
    }

    val currentExerciseId: KeyedValue<Int?> = state.createViewModelLazy("currentExerciseId")
    val currentAttempt: KeyedValue<Int> = SavedStateValue(state, "currentAttempt", 1)

    val tickState = MutableStateFlow<Long?>(null)
    val ticks = tickState.asStateFlow()
    var timerJob: Job? = null

    val events = Channel<ResourceIdEvent>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()

    init {
        val startExerciseId = state.get<Int>("ARG_START_EXERCISE_ID")
        // A start argument of -1 means none was given. It only seeds an empty value, so an
        // exercise restored from saved state is kept.
        if (startExerciseId != null && startExerciseId != -1) {
            val property = currentExerciseId as SavedStateValue<Int?>
            if (property.get() == null) property.handle.set(property.key, startExerciseId)
        }

        saveJsonCache(state, DataCache(Data.serializer(), Data::class.qualifiedName!!))
    }

    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        val id = currentExerciseId.get()
        val exercise = async {
            apiCall {
                // With no current exercise, the server picks a random one from the deck.
                if (id != null) api.getExercise(id, getDeckId())
                else api.getRandomExercise(getDeckId())
            }
        }.await()
        Data(exercise)
    }

    override suspend fun emitDataWithTime(dataToEmit: Data) {
        // Read before super.emitDataWithTime, which replaces data.value, so the old exam status is
        // still the previous one.
        val oldExamStatus = data.value?.exerciseResponse?.deck?.exam
        val newExamStatus = dataToEmit.exerciseResponse.deck.exam
        super.emitDataWithTime(dataToEmit)
        // Stop the countdown only when an exam that was in progress becomes finished.
        if (oldExamStatus?.status == DeckExam.Status.IN_PROGRESS &&
            newExamStatus != null && newExamStatus.status.isFinished()
        ) {
            timerJob?.cancel()
            timerJob = null
        }
        if (newExamStatus != null && newExamStatus.status == DeckExam.Status.IN_PROGRESS) {
            // Keeps one timer running across repeated emits. With no startDate, no timer starts.
            if (timerJob == null) {
                newExamStatus.startDate?.let { startDate ->
                    // timeLimit is given in minutes
                    val endTimeMillis = startDate + newExamStatus.timeLimit * 60 * 1000
                    timerJob = viewModelScope.launch(block = StartExamTimerCoroutine(this, endTimeMillis, null))
                }
            }
        }

        val oldId = currentExerciseId.get()
        val newId = dataToEmit.exerciseResponse.exercise.id
        // A different exercise restarts the attempt count at 1. The same exercise keeps its count.
        if (oldId == null || oldId != newId) {
            currentAttempt.set(1)
        }
        // Set after the comparison above, which needs the previous id.
        currentExerciseId.set(newId)
    }

    fun sendAnswer(correct: Boolean, skip: Boolean) {
        // Ignores taps while an answer is already being sent, so it is never submitted twice.
        val loadingHappening = states.value[Action.SEND_ANSWER].orFalse()
        if (loadingHappening) return
        val data = data.value ?: return
        viewModelScope.launch {
            clearError(Action.SEND_ANSWER)
            val stopLoading = loadingStart(Action.SEND_ANSWER)
            try {
                val exerciseResponse = apiCall {
                    api.updateExercise(
                        currentExerciseId.get()!!, getDeckId(),
                        ResourceSendRequest(
                            correct,
                            skip,
                            currentAttempt.get()!!
                        )
                    )
                }
                if (correct) events.send(ResourceIdEvent.StringRes(R.string.exercises_snack_correct_answer))
                stopLoading()
                emitDataWithTime(data.copy(exerciseResponse = exerciseResponse))
            } catch (t: ApiException) {
                stopLoading()
                emitException(Action.SEND_ANSWER, t)
            }
        }
    }
}
