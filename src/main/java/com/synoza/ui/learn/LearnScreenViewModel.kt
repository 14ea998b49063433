/*
 * Loads a deck and its branch for the learn screen, caching the result as JSON and taking the deck
 * id from the saved navigation state. fetchData requests the branch only after the deck arrives,
 * because it needs the deck's branchId. emitValue then flags the open deck in the branch's list
 * before publishing.
 */
package com.synoza.ui.learn

import androidx.lifecycle.SavedStateHandle
import app.api.retrofit
import app.data.DataViewModel
import app.session.DataCache
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class LearnScreenViewModel(
    state: SavedStateHandle,
) : DataViewModel<LearnScreenViewModel.Data>() {

    @Serializable
    data class Data(
        val deck: DeckOne,
        val branch: Branch,
    )

    /**
     * Throws at construction if the navigation arguments have no deckId.
     */
    val deckId = state.get<Int>("deckId")!!

    init {
        loadWithJsonCache(state, DataCache(Data.serializer(), Data::class.simpleName!!))
    }

    override suspend fun fetchData(reload: Boolean): Data = coroutineScope {

        val deckTask = async { retrofit { api.getDeck(deckId) } }
        val branchTask = async {
            retrofit { api.getBranch(deckTask.await().branchId) }
        }

        Data(deck = deckTask.await(), branch = branchTask.await())
    }

    // Marks the opened deck as selected in the branch's deck list
    override suspend fun emitValue(value: Data) {
        val branch = value.branch
        val decks = branch.decks.map {
            it.copy(selected = it.id == deckId)
        }
        super.emitValue(value.copy(branch = branch.copy(decks = decks)))
    }
}
