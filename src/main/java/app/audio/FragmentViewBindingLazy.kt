/*
 * Creates a view binding for a fragment on first read and caches it until clear is called. The
 * first read after each reset checks that the view lifecycle is not destroyed and registers a
 * ViewBindingLazyValueObserver holding this instance on it. It then binds the fragment's current
 * view, so reads need a view to exist, as requireView throws otherwise.
 */
package app.audio

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.synoza.utils.ViewBindingLazyValueObserver

class FragmentViewBindingLazy<T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBinder: (View) -> T
) : Lazy<T> {
    private var binding: T? = null

    override val value: T
        get() {
            var thisBinding = binding
            if (thisBinding == null) {
                // Reads the current state of the fragment's view lifecycle.
                val lifecycle = fragment.viewLifecycleOwner.lifecycle
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("Should not be called after the fragment's view has been destroyed.")
                } else {
                    lifecycle.addObserver(ViewBindingLazyValueObserver(this))
                }
                thisBinding = viewBinder(fragment.requireView())
                binding = thisBinding
            }
            return thisBinding
        }

    /**
     * Drops the binding of a destroyed view, so the next access binds the new one.
     */
    fun clear() {
        binding = null
    }

    override fun isInitialized(): Boolean = binding != null
}
