/*
 * Loads one word of a deck, either a given word or a random one, and keeps the id of the shown
 * word in saved state so that the same word is fetched again after recreation. On creation the id
 * is seeded from the start-word argument, fetchData picks the endpoint from it, and emitValue
 * stores the id of the word that actually arrived.
 */
package com.synoza.ui.learn.tabs.words

import androidx.lifecycle.SavedStateHandle
import app.ui.base.DeckArgsHolder
import com.synoza.api.responses.WordResponse
import app.audio.SavedStateValue
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.api.retrofit

class TabWordsViewModel(
    state: SavedStateHandle
) : DeckArgsHolder<TabWordsViewModel.Data>(state) {

    enum class AnswerAction {
        SEND_ANSWER
    }

    internal val currentWordId = SavedStateValue<Int?>(state, "currentWordId", null)

    init {
        val startWordId: Int? = state.get<Int>("ARG_START_WORD_ID")
        // -1 means there is no start word; an id already restored from saved state wins over the
        // argument.
        if (startWordId != null && startWordId != -1 && currentWordId.get() == null) {
            currentWordId.set(startWordId)
        }
        load()
    }

    override suspend fun fetchData(forceUpdate: Boolean): Data {
        return coroutineScope {
            val mId = currentWordId.get()
            val data = async {
                retrofit {
                    if (mId == null) api.getRandomWord(deckId)
                    else api.getWord(mId, deckId)
                }
            }
            Data(data.await())
        }
    }

    override suspend fun emitValue(value: Data) {
        super.emitValue(value)
        currentWordId.set(value.wordResponse.word.id)
    }

    data class Data(
        val wordResponse: WordResponse
    )
}
