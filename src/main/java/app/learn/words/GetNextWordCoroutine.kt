/*
 * Fetches the next word for the current deck and publishes it through the view model, wrapping the
 * request in the SEND_ANSWER loading and error state.
 */
package app.learn.words

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.ui.learn.tabs.words.TabWordsViewModel

class GetNextWordCoroutine (
    private val viewModel: TabWordsViewModel,
    private val item: TabWordsViewModel.Data
){
    suspend operator fun invoke() {
        with(viewModel) {
            clearError(TabWordsViewModel.AnswerAction.SEND_ANSWER)

            val finishSubLoading = loadingStart(TabWordsViewModel.AnswerAction.SEND_ANSWER)
            try {
                // Requires currentWordId to hold a value, since it is read with !!.
                val newItem = retrofit { api.getNextWord(currentWordId.get()!!, deckId) }
                // Loading ends on both the success and failure paths, so the indicator stops once
                // the request returns.
                finishSubLoading()
                item.copy(newItem).let {
                    emitValue(it)
                }
            } catch (exception: ApiException) {
                finishSubLoading()
                emitException(TabWordsViewModel.AnswerAction.SEND_ANSWER, exception)
            }
        }
    }
}
