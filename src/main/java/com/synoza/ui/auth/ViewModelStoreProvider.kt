/*
 * Resolves a ViewModelStore by calling the owner provider on each invoke, not once at
 * construction.
 */
package com.synoza.ui.auth

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val provider: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return provider().viewModelStore
    }

}
