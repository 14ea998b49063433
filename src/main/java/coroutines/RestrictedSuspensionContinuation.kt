/*
 * A continuation base for coroutines with restricted suspension. Its context is always
 * EmptyCoroutineContext.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedSuspensionContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {
    init {
        // This is an identity check, so only the EmptyCoroutineContext singleton passes. Any other
        // context throws IllegalArgumentException.
        require(completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }
    
    override val context: CoroutineContext get() = EmptyCoroutineContext
}
