/*
 * A continuation base that stores its coroutine context, either passed in or copied from the
 * completion. The interceptor's wrapper is kept in a transient field. On release, that wrapper
 * goes back to the context's interceptor and the field is set to CompletedContinuation.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContextContinuation : ContinuationImpl {
    val _context: CoroutineContext?

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) :
        super(completion) {
        _context = context
    }

    constructor(completion: Continuation<Any?>?) :
        super(completion) {
        _context = completion?.context
    }

    @Transient
    var intercepted: Continuation<Any?>? = null

    /**
     * Throws NullPointerException when no context was stored, for example when the one-argument
     * constructor receives a null completion.
     */
    override val context: CoroutineContext
        get() = _context!!

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Hand the intercepted continuation back to the interceptor that created it
        if (intercepted !== null && intercepted !== this)
            // Requires an interceptor in the context whenever a wrapper other than this
            // continuation was stored.
            context[ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(intercepted)

        this.intercepted = CompletedContinuation
    }
}
