package app.homework.pending

import android.os.Bundle
import androidx.core.os.bundleOf
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkListPending

// Opens the screen that matches the kind of the clicked pending homework.
class HomeworkClickHandler(
    private val receiver: HomeworkListPendingFragment
) : (HomeworkListPending<HomeworkListPending.PendingData>) -> Unit {

    override fun invoke(item1: HomeworkListPending<HomeworkListPending.PendingData>) {
        val fragment = receiver

        when (item1.data) {
            is HomeworkListPending.ExerciseData -> {
                // The explicit cast restates the type that the `is` branch has already checked.
                val item = item1.data as HomeworkListPending.ExerciseData
                // The deck comes from the data, but the start exercise is the item's own id,
                // nested in a second bundle under fragmentArgs.
                fragment.navController.navigate(
                    R.id.action_global_learnScreen,
                    bundleOf(
                        "deckId" to item.deck.id,
                        "fragmentName" to "EXERCISES",
                        "fragmentArgs" to bundleOf("ARG_START_EXERCISE_ID" to item1.id)
                    )
                )
            }
            is HomeworkListPending.HomeworkTodoData -> {
                fragment.navController.navigate(
                    R.id.action_mainScreen_to_homeworkTodoScreen,
                    Bundle().apply {
                        // The id is the wrapper item's id, not a field of its data.
                        putInt("homeworkTodoId", item1.id)
                    }
                )
            }
            else -> {}
        }
    }

}
