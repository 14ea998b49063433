/*
 * Packs the chosen subject into a navigation bundle and moves from subject selection to the offers
 * list when invoked as a no-argument function.
 */
package ui.selectsubject.impl

import android.os.Bundle
import android.os.Parcelable
import com.synoza.fassaha.R
import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SelectSubjectScreen
import java.io.Serializable

/**
 * Opens the offers list for the chosen subject, passing it as the "subjectTree" argument.
 */
class OpenOffersAction(
	private val screen: SelectSubjectScreen,
	private val subjectTree: SubjectTree
) : () -> Unit {
	override fun invoke() {
		val tree = subjectTree
		val bundle = Bundle()
		// Parcelable is checked first, so a type implementing both interfaces is stored as a
		// parcel.
		if (Parcelable::class.java.isAssignableFrom(SubjectTree::class.java)) {
			bundle.putParcelable("subjectTree", tree as Parcelable)
		} else {
			// With neither interface the subject cannot go into the bundle, so this throws before
			// navigate is reached.
			if (!Serializable::class.java.isAssignableFrom(SubjectTree::class.java)) {
				throw UnsupportedOperationException(
					"${SubjectTree::class.java.name} must implement Parcelable or Serializable or must be an Enum."
				)
			}
			bundle.putSerializable("subjectTree", tree as Serializable)
		}
		screen.navController.navigate(
			R.id.action_selectSubjectScreen_to_offersListScreen,
			bundle
		)
	}
}
