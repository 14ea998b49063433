/*
 * A base for suspend lambdas that exposes the lambda's arity through FunctionBase and takes its
 * context from the completion.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambda(
    override val arity: Int,
    completion: Continuation<Any?>?
) : ContextContinuation(completion), FunctionBase<Any?> {

    /**
     * With no completion, Reflection renders the lambda as a text signature. Otherwise the
     * inherited toString is used.
     */
    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) else
            super.toString()
}
