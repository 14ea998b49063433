/*
 * Fixes arity at construction; Serializable; toString delegates to a helper.
 */
package reflect

import java.io.Serializable

abstract class LambdaBase<out R> internal constructor(override val arity: Int) : FunctionWithArity<R>, Serializable {
    override fun toString(): String = pd.s_2.a.a(this)
}
