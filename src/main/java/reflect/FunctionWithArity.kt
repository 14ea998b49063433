/*
 * Adds an arity count to the interface this one extends.
 */
package reflect

interface FunctionWithArity<out R> : fd.a_2<R> {
    val arity: Int
}
