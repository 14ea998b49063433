package com.synoza.ui.learn.tabs.words

import androidx.lifecycle.viewModelScope
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import api.apiRequest
import app.data.ActionViewModel
import app.ui.base.DeckArgsHolder
import kotlinx.coroutines.launch

class TabWordsFragmentViewModel : ActionViewModel(), DeckArgsHolder {

    /**
     * Fetches the word before the current one. Loading and errors are reported under the exercises
     * tab's SEND_ANSWER action key.
     */
    fun getPreviousWord(word: LoadedWord) {
        viewModelScope.launch {
            val myAction = TabExercisesViewModel.Action.SEND_ANSWER
            clearError(myAction)
            val loading = loadingStart(myAction)
            try {
                val wordResponse = apiRequest {
                    // Requires a current word id. A null id throws here, and that exception is not
                    // an ApiException.
                    api.getPreviousWord(
                        wordId = currentWordId.get()!!,
                        deckId = deckId
                    )
                }
                // Loading is ended before the result or the error is emitted, on both paths.
                loading()
                // The copy keeps the other fields of word and replaces only wordResponse.
                emitDataWithTime(word.copy(wordResponse = wordResponse))
            } catch (e: ApiException) {
                loading()
                emitException(myAction, e)
            }
        }
    }

    fun sendAnswer(word: LoadedWord, isRight: Boolean) {
        viewModelScope.launch {
            val myAction = AnswerAction.SEND_ANSWER
            clearError(myAction)
            val loading = loadingStart(myAction)
            try {
                val wordResponse = apiRequest {
                    // Reports one answer (resource_count 1) that is not a word confirmation.
                    api.updateWord(
                        wordId = currentWordId.get()!!,
                        deckId = deckId,
                        options = ResourceSendRequest(
                            is_right = isRight,
                            is_word_confirmation = false,
                            resource_count = 1
                        )
                    )
                }
                loading()
                emitDataWithTime(word.copy(wordResponse = wordResponse))
            } catch (e: ApiException) {
                loading()
                emitException(myAction, e)
            }
        }
    }
}
