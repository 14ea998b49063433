package bundles

import android.os.Bundle

object BundleUtils {

    /** The string kept under [key]; throws when the bundle holds none (a required saved value). */
    fun getRequiredString(bundle: Bundle, key: String): String =
        bundle.getString(key) ?: throw IllegalStateException("Bundle has no string for required key \"$key\"")
}
