/*
 * Clears a FragmentViewBindingLazy once the observed lifecycle is destroyed: on ON_DESTROY it
 * unregisters itself and posts the clear to the main looper.
 */
package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.audio.FragmentViewBindingLazy

class ViewBindingLazyValueObserver(
    val viewBinder: FragmentViewBindingLazy<*>,
) : LifecycleEventObserver {

    val handler = Handler(Looper.getMainLooper())

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        // Detach this observer from the owner's lifecycle registry
        owner.lifecycle.removeObserver(this)
        // Posted rather than run inline, so the clear happens after this destroy dispatch returns.
        handler.post { viewBinder.clear() }
    }
}
