package navigation

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.Company

/**
 * Navigation arguments for the login screen: the e-mail that was checked and its company; both
 * are required.
 */
data class LoginScreenArgs(
    val email: String,
    val company: Company,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginScreenArgs {
            // Set so the bundle can rebuild Company with this app's classes.
            bundle.classLoader = LoginScreenArgs::class.java.classLoader
            val email = requireNotNull(bundle.getString("email")) { "Required argument \"email\" is missing" }
            val company = requireNotNull(bundle.getParcelable<Company>("company")) { "Required argument \"company\" is missing" }
            return LoginScreenArgs(email, company)
        }
    }
}
