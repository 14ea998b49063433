package auth

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for the reset-mail request screen: the e-mail it is for (the login screen
 * passes it with its company, which this screen doesn't read).
 */
data class RequestPasswordResetArgs(
    val email: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RequestPasswordResetArgs {
            val email = requireNotNull(bundle.getString("email")) { "Required argument \"email\" is missing" }
            return RequestPasswordResetArgs(email)
        }
    }
}
