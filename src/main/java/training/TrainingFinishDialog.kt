/*
 * Shows an end-of-training summary popup. It lists words and phrases as trained out of total, plus
 * the formatted duration, all read from TrainingCounters in the fragment arguments. Its OK button
 * navigates up.
 */
package training

import android.os.Bundle
import android.view.View
import app.ui.popups.BasePopupFragment
import com.synoza.fassaha.R
import com.synoza.ui.training.TrainingCounters
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment as FragmentNavigation
import utils.MathUtils

class TrainingFinishDialog :
    BasePopupFragment<Unit>(R.layout.popup_training_finish, false, true) {

    /**
     * Read lazily, so a missing ARG_COUNTERS throws IllegalArgumentException only when first read,
     * which here happens in onViewCreated.
     */
    val counters: TrainingCounters by lazy {
        arguments?.getParcelable<TrainingCounters>("ARG_COUNTERS")
            ?: throw IllegalArgumentException("no arg ARG_COUNTERS")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fill labels
        view.findViewById<TextView>(R.id.textCounterWords).text =
            "${counters.wordsTrainedCount} / ${counters.wordsCount} "

        view.findViewById<TextView>(R.id.textCounterPhrases).text =
            "${counters.phrasesTrainedCount} / ${counters.phrasesCount} "

        view.findViewById<TextView>(R.id.textCounterDuration).text =
            MathUtils.formatDuration(counters.duration) + " "


        // handlers
        view.findViewById<View>(R.id.buttonOk).setOnClickListener {
            // findNavController throws IllegalStateException if this fragment is not hosted inside
            // a navigation host.
            FragmentNavigation.findNavController(this).navigateUp()
        }

    }

}
