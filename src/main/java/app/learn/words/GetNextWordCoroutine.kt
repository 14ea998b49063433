package app.learn.words

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.ui.learn.tabs.words.TabWordsFragmentViewModel

class GetNextWordCoroutine (
    private val viewModel: TabWordsFragmentViewModel,
    private val item: TabWordsFragmentViewModel.LoadedWord
){
    suspend operator fun invoke() {
        with(viewModel) {
            // Clears any earlier send error before retrying.
            clearError(TabWordsFragmentViewModel.AnswerAction.SEND_ANSWER)

            val finishSubLoading = loadingStart(TabWordsFragmentViewModel.AnswerAction.SEND_ANSWER)
            try {
                // currentWordId must be set; a null throws past the catch, which handles only
                // ApiException.
                val newItem = retrofit { getApi().getNextWord(currentWordId.get()!!, getDeckId()) }
                // Loading ends before either the result or the error is emitted.
                finishSubLoading()
                item.copy(newItem).let {
                    emitDataWithTime(it)
                }
            } catch (exception: ApiException) {
                finishSubLoading()
                emitException(TabWordsFragmentViewModel.AnswerAction.SEND_ANSWER, exception)
            }
        }
    }
}
