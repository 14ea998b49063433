/*
 * Base for triggers driven by update ticks and polled through isDone.
 */
package timer

abstract class Trigger {
    abstract fun update(deltaTime: Float)
    abstract fun isDone() : Boolean
    var callback: (() -> Unit)? = null
}
