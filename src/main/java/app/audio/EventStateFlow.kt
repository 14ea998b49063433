/*
 * Exposes a MutableStateFlow as a read-only StateFlow of one-shot events, where each emitted value
 * carries a consume action that resets the state to null.
 */
package app.audio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class EventStateFlow<T>(val state: MutableStateFlow<EventStateFlow.Event<T>?> = MutableStateFlow(null)) : StateFlow<EventStateFlow.Event<T>?> by state {

    open suspend fun emit(value: T) = emit2(value)

    suspend fun emit2(value: T) {
        // Consuming the event resets the state
        state.emit(Event(value) { state.emit(null) })
    }

    data class Event<T>(val data: T, val consume: suspend () -> Unit)
}
