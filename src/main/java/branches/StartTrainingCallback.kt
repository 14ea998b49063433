package branches

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import com.synoza.fassaha.R

/**
 * What StartTrainingDialog's confirm does on the my space screen: opens the training screen on the
 * chosen branches (its branchIds argument).
 */
class StartTrainingCallback(private val fragment: Fragment) : (List<Int>) -> Unit {
    override fun invoke(branchIds: List<Int>) {
        fragment.findNavController().navigate(
            R.id.action_mySpaceScreen_to_trainingScreen,
            bundleOf("branchIds" to branchIds.toIntArray())
        )
    }
}
