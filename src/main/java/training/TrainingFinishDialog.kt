package training

import android.os.Bundle
import android.view.View
import app.ui.popups.BasePopupFragment
import com.synoza.fassaha.R
import com.synoza.ui.training.TrainingCounters
import kotlinx.android.synthetic.main.popup_training_finish.*
import navigation.FragmentNavigation
import util.MathUtils

class TrainingFinishDialog :
    BasePopupFragment<Unit>(R.layout.popup_training_finish, false, true) {

    /**
     * Read on first access and kept; a missing argument throws rather than showing empty counters.
     */
    val counters: TrainingCounters by lazy {
        arguments?.getParcelable<TrainingCounters>("ARG_COUNTERS")
            ?: throw IllegalArgumentException("no arg ARG_COUNTERS")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fill labels
        textCounterWords.text =
            "${counters.wordsTrainedCount} / ${counters.wordsCount} "

        // Each counter reads as "trained / total", for example "12 / 40".
        textCounterPhrases.text =
            "${counters.phrasesTrainedCount} / ${counters.phrasesCount} "

        textCounterDuration.text =
            MathUtils.formatDuration(counters.duration) + " "


        // handlers
        buttonOk.setOnClickListener {
            // OK closes the dialog by navigating up.
            FragmentNavigation.findNavController(this).navigateUp()
        }

    }

}
