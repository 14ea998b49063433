package app.audio

import kotlinx.coroutines.CoroutineScope

/**
 * Holds a shared coroutine scope.
 */
object ScopeHolder {
    /**
     * Null until assigned, so every reader must handle the unset case.
     */
    var scope: CoroutineScope? = null
}
