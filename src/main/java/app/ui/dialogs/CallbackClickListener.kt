/*
 * Runs a receiver-style callback against the given RewardDialog whenever the attached view is
 * clicked.
 */
package app.ui.dialogs

import android.view.View

class CallbackClickListener(
    private val callback: RewardDialog.() -> Unit,
    private val dialog: RewardDialog,
) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        callback(dialog)
    }
}
