/*
 * Cancels the given dialog whenever the view this listener is attached to is clicked.
 */
package app.settings

import android.app.Dialog
import android.view.View

class DialogCancelClickListener(val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.cancel()
    }

}
