/*
 * Holds a one-element Bundle class array and an empty ArrayMap from NavArgs classes to Methods.
 */
package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

object f_2 {

    val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)
    val b: ArrayMap<KClass<out NavArgs>, Method> = ArrayMap()

}
