/*
 * Holds a mutable slot for three reflected Method references, and EMPTY, a holder whose three
 * references are all null.
 */
package coroutines

import java.lang.reflect.Method

object ReflectionCache {
    class MethodRefs(
        val createMethod: Method?,
        val invokeMethod: Method?,
        val releaseMethod: Method?
    )

    val EMPTY = MethodRefs(null, null, null)
    var cache: MethodRefs? = null
}
