package app.audio

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.z0_2
import com.synoza.utils.`ViewBindingLazy$value$1`

class FragmentViewBindingLazy<T : i1.a_2>(
    private val fragment: Fragment,
    private val viewBinder: (View) -> T
) : Lazy<T> {
    private var binding: T? = null

    override val value: T
        get() {
            var thisBinding = binding
            if (thisBinding == null) {
                // Reads the current state of the fragment's view lifecycle.
                val lifecycleOwner = fragment.viewLifecycleOwner as z0_2
                lifecycleOwner.e()
                // Fails fast instead of binding a view that no longer exists.
                if (lifecycleOwner.q.c == androidx.lifecycle.k_2.c_2.DESTROYED) {
                    throw IllegalStateException("Should not be called after the fragment's view has been destroyed.")
                } else {
                    val observedOwner = fragment.viewLifecycleOwner as z0_2
                    observedOwner.e()
                    // One observer is added each time a new binding is created.
                    observedOwner.q.a(`ViewBindingLazy$value$1`(this))
                }
                // requireView throws when the fragment has no view, so the first access must
                // happen while the view exists.
                thisBinding = viewBinder(fragment.requireView())
                binding = thisBinding
            }
            return thisBinding
        }

    /**
     * This is false before first access and whenever binding is null again.
     */
    override fun isInitialized(): Boolean = binding != null
}
