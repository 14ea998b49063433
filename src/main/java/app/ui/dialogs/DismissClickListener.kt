/*
 * Closes the given RewardDialog with its fading dismiss on click.
 */
package app.ui.dialogs

import android.view.View

class DismissClickListener(private val dialog: RewardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss(null)
    }
}
