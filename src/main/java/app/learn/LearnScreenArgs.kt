/*
 * Carries the learn screen's navigation arguments and rebuilds them from a Bundle. deckId is
 * required, and fragmentName and fragmentArgs become null when their keys are absent.
 */
package app.learn

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class LearnScreenArgs(
    val deckId: Int,
    val fragmentName: String?,
    val fragmentArgs: Bundle?
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LearnScreenArgs {
      // The class loader is set before any value is read, so the values in the bundle are
      // unparcelled with this class's loader.
      bundle.classLoader = LearnScreenArgs::class.java.classLoader
      val deckId: Int
      // There is no fallback for deckId, so a bundle without this key throws instead of producing
      // args.
      deckId = if (bundle.containsKey("deckId")) {
        bundle.getInt("deckId")
      } else {
        throw IllegalArgumentException("Required argument \"deckId\" is missing and does not have an android:defaultValue")
      }
      val fragmentName: String?
      fragmentName = if (bundle.containsKey("fragmentName")) {
        bundle.getString("fragmentName")
      } else {
        null
      }
      val fragmentArgs: Bundle?
      fragmentArgs = if (bundle.containsKey("fragmentArgs")) {
        // Bundle implements Parcelable, so this test passes and the nested bundle is read by its
        // key.
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
            Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          bundle.get("fragmentArgs") as Bundle?
        } else {
          throw UnsupportedOperationException(Bundle::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        null
      }
      return LearnScreenArgs(deckId, fragmentName, fragmentArgs)
    }
  }
}
