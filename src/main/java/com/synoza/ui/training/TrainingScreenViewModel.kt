/*
 * Runs one word-training session. fetchData starts a training on the server for the saved branch
 * ids and builds the first Data. recordAnswer logs each answer and moves to the next word, calling
 * finish after the last one. A stopwatch coroutine adds elapsed milliseconds to counters.duration
 * about once a second. finish stops the stopwatch, waits for its last time update, sets the
 * status, sends the answers and duration, and then emits an exit event. All state lives in the
 * emitted Data, and its trainingWords list is appended to in place.
 */
package com.synoza.ui.training

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.api.retrofit
import app.audio.EventStateFlow
import app.data.DataViewModel
import app.session.DataCache
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.requests.TrainingWordsFinishRequest
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.models.trainings.TrainingWord
import com.synoza.models.trainings.TrainingWordInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlin.jvm.internal.Ref

class TrainingScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<TrainingScreenViewModel.Data>() {
    enum class FinishStep { FINISH }

    enum class Status { RUNNING, FINISHED, FORCE_FINISHED }

    enum class ExitMode { SHOW_POPUP, POP_BACK }

    @Serializable
    data class Data(
        val trainingId: Int,
        val words: List<TrainingWord>,
        val trainingWords: MutableList<TrainingWordInfo>,
        val currentWordIndex: Int,
        val word: TrainingWord? = null,
        val counters: TrainingCounters,
        val status: Status,
    )

    /**
     * The saved state must hold an IntArray under "branchIds", otherwise the !! throws when the
     * view model is built.
     */
    private val branchIds = state.get<IntArray>("branchIds")!!

    /**
     * Carries the exit mode with the final counters, emitted only after the finish request
     * succeeds.
     */
    val events = EventStateFlow<Pair<ExitMode, TrainingCounters>>()

    init {
        loadWithJsonCache(state, DataCache<Data>(
            Data.serializer(), Data::class.simpleName!!
        ))
    }

    /**
     * Counters are split by the phrase flag. For example, 10 words with 3 phrases give
     * phrasesCount 3 and wordsCount 7. An empty word list leaves word null, so recordAnswer
     * returns early.
     */
    override suspend fun fetchData(reload: Boolean): Data = coroutineScope {
        val response = retrofit {
            api.startTrainingWords(TrainingWordsStartRequest(
                branchIds = branchIds.toList()
            ))
        }
        Data(
            trainingId = response.id,
            words = response.words,
            trainingWords = mutableListOf(),
            currentWordIndex = 0,
            word = response.words.firstOrNull(),
            counters = TrainingCounters(
                phrasesCount = response.words.count { it.phrase },
                wordsCount = response.words.count { !it.phrase },
                wordsTrainedCount = 0,
                phrasesTrainedCount = 0,
                duration = 0L
            ),
            status = Status.RUNNING
        )
    }

    fun finish(exitMode: ExitMode) {
        data.value ?: return
        // SHOW_POPUP maps to FINISHED and POP_BACK maps to FORCE_FINISHED.
        val nextStatus = if (exitMode == ExitMode.SHOW_POPUP) {
            Status.FINISHED
        } else {
            Status.FORCE_FINISHED
        }

        // The job is captured before stopStopwatch clears the field, so the coroutine can join it
        // and read data only after the stopwatch's final duration update.
        val job = stopwatchJob
        stopStopwatch()
        viewModelScope.launch {
            job?.join()
            val dataValue = data.value ?: return@launch
            emit(dataValue.copy(status = nextStatus))

            FinishStep.FINISH.let {
                clearError(it)
                // Ends the loading state started here, on success and on error
                val loadingEnd = loadingStart(it)
                // On an ApiException, no exit event is sent and the error is reported under the
                // FINISH step; other exceptions are not caught here.
                try {
                    retrofit {
                        App.instance.api.finishTrainingWords(
                            dataValue.trainingId,
                            TrainingWordsFinishRequest(
                                duration = dataValue.counters.duration,
                                words = dataValue.trainingWords,
                            )
                        )
                    }
                    loadingEnd()
                    events.emit(exitMode to dataValue.counters)
                } catch (e: ApiException) {
                    loadingEnd()
                    emitException(it, e)
                }
            }
        }
    }

    /**
     * A correct answer raises the phrase or word trained count, depending on the word's phrase
     * flag. Every answer, right or wrong, is appended to trainingWords.
     */
    fun recordAnswer(isCorrect: Boolean) {
        val dataValue = data.value ?: return
        val currentWord = dataValue.word ?: return
        dataValue.trainingWords.add(TrainingWordInfo(
            wordId = currentWord.id,
            trainingDate = System.currentTimeMillis(),
            trained = isCorrect,
        ))

        var counters = dataValue.counters
        if (isCorrect) {
            counters = if (currentWord.phrase) {
                counters.copy(phrasesTrainedCount = counters.phrasesTrainedCount + 1)
            } else {
                counters.copy(wordsTrainedCount = counters.wordsTrainedCount + 1)
            }
        }
        data.value?.let { dv ->
            val nextIndex = dv.currentWordIndex + 1
            val next = dv.copy(counters = counters)
            // With 5 words, answering at index 4 gives nextIndex 5, which is past lastIndex 4. The
            // counters are then emitted and the session finishes with a popup.
            if (nextIndex > next.words.lastIndex) {
                viewModelScope.launch {
                    emit(next)
                    finish(ExitMode.SHOW_POPUP)
                }
            } else {
                val nextWord = next.words[nextIndex]
                viewModelScope.launch {
                    emit(next.copy(currentWordIndex = nextIndex, word = nextWord))
                }
            }
        }
    }

    private var stopwatchJob: Job? = null

    fun startStopwatch() {
        // Returns if a stopwatch is already running, so no second ticker is started.
        stopwatchJob?.isActive?.also { if (it) return }

        // The LongRef is shared by the loop and the cancellation handler. Each tick moves it
        // forward by the measured time, so the next interval starts from there. A tick that
        // measures 1003 ms adds 1003 ms to both duration and startTime.
        val startTime = Ref.LongRef().apply {
            element = System.currentTimeMillis()
        }

        stopwatchJob = viewModelScope.launch {
            try {
                while (isActive) {
                    delay(1000L)
                    startTime.element += updateElapsedTime(startTime)
                }
            } catch (e: CancellationException) {
                // Count the time elapsed until the stopwatch was stopped
                updateElapsedTime(startTime)
            }
        }
    }

    fun stopStopwatch() {
        stopwatchJob?.cancel()
        stopwatchJob = null
    }

    /**
     * Returns the milliseconds since startTime and adds them to counters.duration. Without data it
     * returns 0, so startTime does not move.
     */
    private suspend fun updateElapsedTime(startTime: Ref.LongRef): Long {
        val prev = data.value ?: return 0L
        val duration = System.currentTimeMillis() - startTime.element
        emit(prev.copy(
            counters = prev.counters.copy(
                duration = prev.counters.duration + duration,
            ),
        ))
        return duration
    }
}
