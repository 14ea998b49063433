package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.audio.FragmentViewBindingLazy

/** The fragment's view binding, made from its view on first use after each onCreateView. */
fun <T : ViewBinding> Fragment.viewBindings(binder: (View) -> T) = FragmentViewBindingLazy(this, binder)
