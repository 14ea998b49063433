/*
 * Click handler that opens the gallery through the fragment's launchGallery method.
 */
package app.homework

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment

class ReplayClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.launchGallery()
    }
}
