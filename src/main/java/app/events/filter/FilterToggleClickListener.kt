/*
 * Toggles the filter container inside the events tab on each click: GONE becomes VISIBLE, and any
 * other state, INVISIBLE included, becomes GONE.
 */
package app.events.filter

import android.view.View
import androidx.fragment.app.FragmentContainerView
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.events.EventsTabFragment

internal class FilterToggleClickListener(private val fragment: EventsTabFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragmentContainer = fragment.requireView().findViewById<FragmentContainerView>(R.id.fragmentContainerFilter)
        fragmentContainer.visibility = if (fragmentContainer.visibility == View.GONE) View.VISIBLE else View.GONE
    }
}
