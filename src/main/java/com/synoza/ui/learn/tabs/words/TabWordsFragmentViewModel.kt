/*
 * Two extension calls on TabWordsViewModel each send one word request to the API inside
 * viewModelScope and hand the result back through the view model's emit functions. Each first
 * clears the earlier error for its action and starts loading. On success or on ApiException, it
 * ends loading before emitting either the new value or the error.
 */
package com.synoza.ui.learn.tabs.words

import androidx.lifecycle.viewModelScope
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.ui.learn.tabs.words.TabWordsViewModel.AnswerAction
import app.api.retrofit as apiRequest
import kotlinx.coroutines.launch

// The answer and previous-word calls of TabWordsViewModel (its second file).

    fun TabWordsViewModel.getPreviousWord(word: TabWordsViewModel.Data) {
        viewModelScope.launch {
            val myAction = AnswerAction.SEND_ANSWER
            clearError(myAction)
            // loadingStart returns the function that ends this loading state, and each path below
            // calls it once.
            val loading = loadingStart(myAction)
            try {
                val wordResponse = apiRequest {
                    // currentWordId must be set before this call; a null value throws here,
                    // outside the ApiException handler.
                    api.getPreviousWord(
                        wordId = currentWordId.get()!!,
                        deckId = deckId
                    )
                }
                loading()
                // Only the response is replaced in the copy, so the other Data fields carry over
                // to the emitted value.
                emitValue(word.copy(wordResponse = wordResponse))
            } catch (e: ApiException) {
                loading()
                emitException(myAction, e)
            }
        }
    }

    fun TabWordsViewModel.sendAnswer(word: TabWordsViewModel.Data, isRight: Boolean) {
        viewModelScope.launch {
            val myAction = AnswerAction.SEND_ANSWER
            clearError(myAction)
            val loading = loadingStart(myAction)
            try {
                val wordResponse = apiRequest {
                    // Reports one answer (attempt 1): a right answer marks the word learned.
                    api.updateWord(
                        wordId = currentWordId.get()!!,
                        deckId = deckId,
                        request = ResourceSendRequest(
                            learned = isRight,
                            skip = false,
                            attempt = 1
                        )
                    )
                }
                loading()
                // As in getPreviousWord, the server's reply replaces only the response in a copy
                // of the given word.
                emitValue(word.copy(wordResponse = wordResponse))
            } catch (e: ApiException) {
                loading()
                emitException(myAction, e)
            }
        }
    }
