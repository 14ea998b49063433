/*
 * Handles a tap on a deck row by reopening the learn screen on that deck. A tap on the deck
 * already shown does nothing. An open deck closes the popup and navigates through the screen's
 * self action with the new deck id and the current section's name. A closed deck closes the popup
 * and shows a not-open message.
 */
package com.synoza.ui.learn

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.DeckList
import java.io.Serializable
import androidx.navigation.fragment.findNavController

/**
 * LearnScreen's click on a row of its decks list (onClickDeckItem).
 */
class DeckClickFunction(private val receiver: Any?) :
    (DeckList) -> Unit {
    override fun invoke(p1: DeckList) {
        // The receiver must be a LearnScreen, or this cast throws.
        val screen = receiver as LearnScreen
        if (screen.deckArgs.deckId != p1.id) {
            if (p1.open) {
                // The dismiss listener is cleared first so that it does not run when navigating
                // away. In the closed-deck branch the listener is kept and runs on dismissal.
                screen.decksPopup?.setOnDismissListener(null)
                screen.decksPopup?.dismiss()
                val newDeckId = p1.id
                val fragmentName = screen.currentSection?.name
                val fragmentArgs = null
                screen.useNoAnimation = true
                screen.findNavController().navigate(
                    R.id.action_learnScreen_self,
                    bundleOf(
                        "deckId" to newDeckId,
                        "fragmentName" to fragmentName
                    ).apply {
                        // fragmentArgs is typed as Bundle and stored by its Parcelable or Serializable kind
                        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                            putParcelable("fragmentArgs", fragmentArgs)
                        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                            putSerializable("fragmentArgs", fragmentArgs)
                        }
                    }
                )
            } else {
                screen.decksPopup?.dismiss()
                screen.showDialog(screen.getString(R.string.decks_item_not_open))
            }
        }
    }
}
