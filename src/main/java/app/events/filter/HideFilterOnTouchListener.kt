/*
 * Touch handler in function form that hides the filter container when it is visible; it returns
 * false, so the touch is never consumed and continues to the view's normal handling.
 */
package app.events.filter

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentContainerView
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.events.EventsTabFragment

internal class HideFilterOnTouchListener(private val fragment: EventsTabFragment) : (View, MotionEvent) -> Boolean {
    override fun invoke(v: View, event: MotionEvent): Boolean {
        val fragmentContainer = fragment.requireView().findViewById<FragmentContainerView>(R.id.fragmentContainerFilter)
        if (fragmentContainer.visibility == View.VISIBLE) {
            fragmentContainer.visibility = View.GONE
        }

        return false
    }
}
