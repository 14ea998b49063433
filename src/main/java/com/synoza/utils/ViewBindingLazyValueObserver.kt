package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.d_2
import androidx.lifecycle.e_2
import androidx.lifecycle.q_2
import androidx.lifecycle.r_2
import app.audio.FragmentViewBindingLazy
import dispatch.FilterClickAction
import i1.a_2

class ViewBindingLazyValueObserver(
    val viewBinder: FragmentViewBindingLazy<a_2>,
) : e_2 {

    val handler = Handler(Looper.getMainLooper())

    /**
     * Unregisters itself before posting, so this registry gives no further callbacks; posting
     * defers the binder work until this callback has returned.
     */
    override fun b(owner: q_2) {
        // Detach this observer from the owner's lifecycle registry
        val registry = owner.a() as r_2
        registry.d("removeObserver")
        registry.b.l(this)
        handler.post(FilterClickAction(viewBinder))
    }

    override fun a(owner: q_2) {
        d_2.d(this, owner)
    }

    override fun c(owner: q_2) {
        d_2.a(this, owner)
    }

    override fun e(owner: q_2) {
        d_2.c(this, owner)
    }

    override fun f(owner: q_2) {
        d_2.e(this, owner)
    }

    override fun g(owner: q_2) {
        d_2.f(this, owner)
    }
}
