/*
 * Click handler that calls onCancel on the parent fragment, which must implement SendAnswer or the
 * cast fails.
 */
package app.homework

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment

class ConfirmSendClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.parentFragment as HomeworkEditFragment.SendAnswer).onCancel()
    }
}
