/*
 * Loads one exercise of a deck, either the one whose id is in saved state or a random one when
 * none is set, and keeps that id and the attempt number in saved state. Every new response goes
 * through emitValue, which starts or stops the exam countdown job and resets the attempt to 1 when
 * the exercise id changes. Answers go to updateExercise with the current id and attempt, and the
 * returned response is either emitted again or handed to the next-exercise loader. Loading and
 * error state are keyed by Request, and one-off snack events go out through a buffered channel.
 */
package com.synoza.ui.learn.tabs.exercises

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ui.base.DeckArgsHolder
import app.api.retrofit
import app.exercises.jobs.getNextExerciseCoroutine
import app.exercises.jobs.getPreviousExerciseCoroutine
import app.exercises.jobs.showWrongAnswerSnackCoroutineSingle
import app.exercises.jobs.startExamTimerCoroutineSingle
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.ExerciseResponse
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.DeckExam
import app.session.ResourceIdEvent
import kotlinx.coroutines.Job
import kotlin.random.Random
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import app.audio.KeyedValue
import app.audio.SavedStateValue

class TabExercisesViewModel(state: SavedStateHandle) : DeckArgsHolder<TabExercisesViewModel.Data>(state) {

    @Serializable
    data class Data(
        val exerciseResponse: ExerciseResponse
    )

    /**
     * Keys into the base holder's per-request states map, used for loading and error state.
     */
    enum class Request {
        SEND_ANSWER,
        NAVIGATION
    }

    /**
     * Null means no exercise is chosen yet, so fetchData asks for a random one.
     */
    val currentExerciseId: KeyedValue<Int?> = SavedStateValue(state, "currentExerciseId", null)
    /**
     * Sent with every answer; emitValue resets it to 1 whenever a response carries a different
     * exercise id.
     */
    val currentAttempt: KeyedValue<Int> = SavedStateValue(state, "currentAttempt", 1)

    /**
     * Stays null until a tick is set; examTimeLeft filters out null, so no time shows before that.
     */
    val tickState = MutableStateFlow<Long?>(null)
    val ticks = tickState.asStateFlow()
    /**
     * Non-null while a countdown runs, which keeps a second in-progress response from starting
     * another timer.
     */
    var timerJob: Job? = null

    /** The exam time left as m:ss, from the timer's ticks; never below zero. */
    val examTimeLeft = ticks.filterNotNull().map { millis ->
        val seconds = (millis.coerceAtLeast(0L) + 999L) / 1000L
        "%d:%02d".format(seconds / 60, seconds % 60)
    }

    /** The loading state of each request, read by the tab. */
    val loadingStates get() = states

    /**
     * Each event is received by only one collector, because receiveAsFlow reads the channel
     * itself.
     */
    val events = Channel<ResourceIdEvent>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()

    init {
        val startExerciseId = state.get<Int>("ARG_START_EXERCISE_ID")
        // -1 counts as no start exercise. A saved id wins over the argument, so a recreated model
        // stays on its current exercise.
        if (startExerciseId != null && startExerciseId != -1) {
            if (currentExerciseId.get() == null) currentExerciseId.set(startExerciseId)
        }

        load()
    }

    override suspend fun fetchData(reload: Boolean): Data = coroutineScope {
        // Read once, so the whole fetch uses the same id even if the saved value changes
        // meanwhile.
        val id = currentExerciseId.get()
        val exercise = async {
            retrofit {
                if (id != null) api.getExercise(id, deckId)
                else api.getRandomExercise(deckId)
            }
        }.await()
        Data(exercise)
    }

    override suspend fun emitValue(dataToEmit: Data) {
        // Read before super.emitValue, so it still reflects the response held before this one.
        val oldExamStatus = data.value?.exerciseResponse?.deck?.exam
        val newExamStatus = dataToEmit.exerciseResponse.deck.exam
        super.emitValue(dataToEmit)
        // The timer stops only when an exam that was in progress comes back with a finished
        // status.
        if (oldExamStatus?.status == DeckExam.Status.IN_PROGRESS &&
            newExamStatus != null && newExamStatus.status.isFinished
        ) {
            timerJob?.cancel()
            timerJob = null
        }
        if (newExamStatus != null && newExamStatus.status == DeckExam.Status.IN_PROGRESS) {
            if (timerJob == null) {
                // With no startDate, no timer starts. Example: timeLimit 30 adds 1,800,000 ms to
                // startDate.
                newExamStatus.startDate?.let { startDate ->
                    // timeLimit is given in minutes
                    val endTimeMillis = startDate + newExamStatus.timeLimit * 60 * 1000
                    timerJob = viewModelScope.launch { startExamTimerCoroutineSingle(endTimeMillis, this) }
                }
            }
        }

        val oldId = currentExerciseId.get()
        val newId = dataToEmit.exerciseResponse.exercise.id
        // Example: id 7 on attempt 3, and a response for id 9 sets the attempt to 1. A redraw of
        // id 7 from startNextAttempt keeps 3.
        if (oldId == null || oldId != newId) {
            currentAttempt.set(1)
        }
        currentExerciseId.set(newId)
    }

    fun sendAnswer(correct: Boolean, skip: Boolean) {
        // Any state other than NONE for SEND_ANSWER ignores the call, so repeated taps don't send
        // twice.
        val loadingHappening = states.value[Request.SEND_ANSWER].let { it != null && it != app.data.LoadState.NONE }
        if (loadingHappening) return
        // The id must already be set, which holds once a response has been emitted.
        val data = data.value ?: return
        viewModelScope.launch {
            clearError(Request.SEND_ANSWER)
            val stopLoading = loadingStart(Request.SEND_ANSWER)
            try {
                val exerciseResponse = retrofit {
                    api.updateExercise(
                        currentExerciseId.get()!!, deckId,
                        ResourceSendRequest(
                            correct,
                            skip,
                            currentAttempt.get()!!
                        )
                    )
                }
                // Only correct answers raise a snack here.
                if (correct) events.send(ResourceIdEvent.ResourceIdCorrectEvent(R.string.exercises_snack_correct_answer))
                // Loading ends before the new response is drawn, and on failure before the error
                // is emitted.
                stopLoading()
                emitValue(data.copy(exerciseResponse = exerciseResponse))
            } catch (t: ApiException) {
                stopLoading()
                emitException(Request.SEND_ANSWER, t)
            }
        }
    }

    /**
     * Both loaders delegate to shared job functions, which receive the current data.
     */
    suspend fun loadNextExercise(data: Data) = getNextExerciseCoroutine(data)

    suspend fun loadPreviousExercise(data: Data) = getPreviousExerciseCoroutine(data)

    /**
     * A wrong answer with attempts left: the wrong-answer snack shows and the same exercise is
     * drawn again (a fresh response instance, so the tab redraws it) for the next attempt.
     */
    fun startNextAttempt() {
        val data = data.value ?: return
        viewModelScope.launch {
            showWrongAnswerSnackCoroutineSingle()
            // Only the random field changes, so the id stays the same and the attempt count
            // survives.
            emitValue(data.copy(exerciseResponse = data.exerciseResponse.copy(random = Random.nextInt())))
        }
    }

    /**
     * After the correct-answer popup of a last wrong attempt (or any final answer): the answer is
     * sent with the current attempt, then, unless [isRepeat], the next exercise of the deck loads.
     */
    fun goToNextExercise(isRepeat: Boolean, isCorrectAnswer: Boolean) {
        val data = data.value ?: return
        viewModelScope.launch {
            try {
                val response = retrofit {
                    api.updateExercise(currentExerciseId.get()!!, deckId, ResourceSendRequest(isCorrectAnswer, false, currentAttempt.get()!!))
                }
                // A repeat keeps the updated response on screen. Otherwise it is the base for
                // loading the next exercise.
                if (isRepeat) emitValue(data.copy(exerciseResponse = response))
                else loadNextExercise(data.copy(exerciseResponse = response))
            } catch (t: ApiException) {
                emitException(Request.SEND_ANSWER, t)
            }
        }
    }

    // The request-keyed calls of SendAnswerExercise7Coroutine, which runs them on its request.
    suspend fun Request.clearError() = clearError(this)
    /**
     * With these receiver forms, code that holds a Request calls the keyed functions without
     * passing the key.
     */
    suspend fun Request.loadingStart() = loadingStart(this)
    suspend fun Request.emitException(exception: ApiException) = emitException(this, exception)

    /** A new response of the tab (a new exercise or an answered one) is drawn. */
    suspend fun emitDataWithTime(data: Data) = emitValue(data)
}
