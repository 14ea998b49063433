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
                // The fromBundle Method is looked up once per args class and cached in f_2.b, so
                // later instances skip the reflective lookup.
                var method = f_2.b.get(navArgsClass)
                if (method == null) {
                    method = navArgsClass.java.getMethod("fromBundle", *f_2.a)
                    f_2.b.put(navArgsClass, method)
                }
                // Static call: the receiver is null and the bundle is the only argument.
                args = method.invoke(null, bundle) as Args
                p = args
            }
            return args!!
        }

    override fun isInitialized(): Boolean {
        return p != null
    }

}
