/*
 * Click handler that navigates along R.id.action_global_mySpaceScreen, using the NavController
 * found from the given MySpaceView.
 */
package animation

import android.view.View
import androidx.navigation.findNavController
import com.synoza.fassaha.R

class MySpaceClickListener(private val mySpaceView: MySpaceView) : View.OnClickListener {
    override fun onClick(v: View) {
        mySpaceView.findNavController().navigate(R.id.action_global_mySpaceScreen)
    }
}
