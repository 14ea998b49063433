package app.events

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Signals that data a screen already shows has changed on the server, so the screen's view model
 * (kept while the screen waits on the back stack) loads it again.
 */
object ReloadEvents {

    /** The user's info or session changed (a new session was saved): the profile reloads. */
    val profile = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
