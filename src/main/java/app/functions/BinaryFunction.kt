/*
 * Declares a two-argument function type that can be called directly through invoke.
 */
package app.functions

interface BinaryFunction<P1, P2, R> : Function<R> {

    operator fun invoke(p1: P1, p2: P2): R

}
