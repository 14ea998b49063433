/*
 * Singleton function that binds an existing View to ScreenRequestPasswordResetBinding.
 */
package com.synoza.ui.auth

import android.view.View
import databinding.ScreenRequestPasswordResetBinding

object RequestPasswordResetBinder : (View) -> ScreenRequestPasswordResetBinding {
    override fun invoke(p1: View) = ScreenRequestPasswordResetBinding.bind(p1)
}
