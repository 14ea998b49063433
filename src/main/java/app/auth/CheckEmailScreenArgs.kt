/*
 * Holds the two navigation arguments for the check-email screen: the email and the server's check
 * response. fromBundle rebuilds them from a Bundle and throws when either key is missing or holds
 * null. It sets the class loader first, then reads email, then the response, so a failure on email
 * is reported before anything about the response is checked.
 */
package app.auth

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.synoza.api.responses.CheckEmailResponse
import java.io.Serializable

data class CheckEmailScreenArgs(
    val email: String,
    val checkEmailResponse: CheckEmailResponse,
) : NavArgs {
    override fun toString(): String =
        "RegistrationScreenArgs(email=" + email + ", checkEmailResponse=" + checkEmailResponse + ")"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckEmailScreenArgs {
            // Set before any read so that unparceling the stored response object uses this class's
            // loader.
            bundle.classLoader = CheckEmailScreenArgs::class.java.classLoader
            val email: String?
            if (bundle.containsKey("email")) {
                // A key that is present but maps to null is rejected too, so both a missing key
                // and a null value give IllegalArgumentException.
                email = bundle.getString("email")
                if (email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val checkEmailResponse: CheckEmailResponse?
            if (!bundle.containsKey("checkEmailResponse")) {
                throw IllegalArgumentException("Required argument \"checkEmailResponse\" is missing and does not have an android:defaultValue")
            } else {
                // This tests the response class itself, not the stored value, so a class that is
                // neither Parcelable nor Serializable fails here on every call, even when the key
                // is present.
                if (Parcelable::class.java.isAssignableFrom(CheckEmailResponse::class.java) || Serializable::class.java.isAssignableFrom(
                        CheckEmailResponse::class.java
                    )
                ) {
                    // A stored value of another type makes this cast throw ClassCastException,
                    // while a stored null passes the cast and is rejected on the next line.
                    checkEmailResponse = bundle.get("checkEmailResponse") as CheckEmailResponse?
                    if (checkEmailResponse == null) {
                        throw IllegalArgumentException("Argument \"checkEmailResponse\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(
                        CheckEmailResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }
            return CheckEmailScreenArgs(
                email = email,
                checkEmailResponse = checkEmailResponse
            )
        }
    }

}
