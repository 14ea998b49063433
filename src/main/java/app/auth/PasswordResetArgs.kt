package app.auth

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for the new-password screen: the token of the reset link.
 */
data class PasswordResetArgs(
    val token: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasswordResetArgs {
            val token = requireNotNull(bundle.getString("token")) { "Required argument \"token\" is missing" }
            return PasswordResetArgs(token)
        }
    }
}
