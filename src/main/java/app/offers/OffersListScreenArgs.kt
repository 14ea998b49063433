/*
 * Rebuilds the navigation arguments from a Bundle: fromBundle reads the single required
 * "subjectTree" entry and wraps it in OffersListScreenArgs. It throws when the key is absent, when
 * the stored value is null, or when SubjectTree is neither Parcelable nor Serializable.
 */
package app.offers

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.synoza.models.subjects.SubjectTree
import java.io.Serializable

data class OffersListScreenArgs(val subjectTree: SubjectTree) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OffersListScreenArgs {
            // Lets the Bundle find this app's SubjectTree class when it unparcels the stored
            // value.
            bundle.classLoader = OffersListScreenArgs::class.java.classLoader
            val bundleContainsKey: Boolean = bundle.containsKey("subjectTree")
            return if (bundleContainsKey) {
                if (Parcelable::class.java.isAssignableFrom(SubjectTree::class.java) ||
                    Serializable::class.java.isAssignableFrom(SubjectTree::class.java)
                ) {
                    // A null stored value becomes IllegalArgumentException, and a value of another
                    // type fails the cast.
                    val subjectTree = bundle.get("subjectTree") as SubjectTree?
                        ?: throw IllegalArgumentException("Argument \"subjectTree\" is marked as non-null but was passed a null value.")
                    OffersListScreenArgs(subjectTree)
                } else throw UnsupportedOperationException(
                    SubjectTree::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
                )
            } else throw IllegalArgumentException("Required argument \"subjectTree\" is missing and does not have an android:defaultValue")
        }
    }
}
