/*
 * Dismisses the given RewardDialog when the attached view is clicked, no matter which view it is.
 */
package app.ui.dialogs

import android.view.View

class DismissClickListener2(
    private val dialog: RewardDialog,
) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        dialog.dismiss()
    }
}
