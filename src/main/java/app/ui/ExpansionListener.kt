package app.ui

import android.view.View
import android.widget.ImageView
import com.synoza.fassaha.R
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Turns a training row's expand arrow with its branch list: flat while collapsed, flipped once
 * expanded, in step with the expansion.
 */
class ExpansionListener(val view: View) : ExpandableLayout.OnExpansionUpdateListener {
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        view.findViewById<ImageView>(R.id.buttonExpand).rotationX = 180f * expansionFraction
    }
}
