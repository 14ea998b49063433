/*
 * Click handler that opens the camera through the fragment's openCamera method.
 */
package app.homework

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment

class ToggleRecordClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.openCamera()
    }
}
