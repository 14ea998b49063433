/*
 * Binds a laid-out View to its ScreenPasswordResetBinding as a function object.
 */
package com.synoza.ui.auth

import android.view.View
import app.binding.ScreenPasswordResetBinding

object PasswordResetBinder : (View) -> ScreenPasswordResetBinding {
    override fun invoke(view: View) = ScreenPasswordResetBinding.bind(view)
}
