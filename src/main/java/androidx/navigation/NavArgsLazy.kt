package androidx.navigation

import android.os.Bundle
import kotlin.reflect.KClass

class NavArgsLazy<Args : NavArgs>(
    private val navArgsClass: KClass<Args>,
    private val r: () -> Bundle
) : Lazy<Args> {
    private var p: Args? = null

    override val value: Args
        get() {
            var args = p
            if (args == null) {
                val bundle = r.invoke()
                // The fromBundle Method is looked up once per args class and cached in methodMap, so
                // later instances skip the reflective lookup.
                var method = methodMap[navArgsClass]
                if (method == null) {
                    method = navArgsClass.java.getMethod("fromBundle", Bundle::class.java)
                    methodMap[navArgsClass] = method
                }
                // Static call: the receiver is null and the bundle is the only argument.
                args = method.invoke(null, bundle) as Args
                p = args
            }
            return args!!
        }

    private companion object {
        val methodMap = HashMap<KClass<*>, java.lang.reflect.Method>()
    }

    override fun isInitialized(): Boolean {
        return p != null
    }

}
