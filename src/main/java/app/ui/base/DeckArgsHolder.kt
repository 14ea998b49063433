/*
 * View model base that reads the deck id from saved state, or -1 when absent.
 */
package app.ui.base

import androidx.lifecycle.SavedStateHandle
import app.data.DataViewModel

abstract class DeckArgsHolder<T>(val state: SavedStateHandle) : DataViewModel<T>(null) {
    val deckId: Int
        get() {
            return this.state.get<Int>("ARG_DECK_ID") ?: -1
        }
}
