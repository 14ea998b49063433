/*
 * Picks a display title for an exercise. A non-empty own title wins; otherwise the exercise type
 * selects a string resource, and for types 7, 9 and 11 the answer kind also counts. Unmatched
 * types or answer kinds return an empty string without looking up a resource.
 */
package exerciseview

import android.content.Context
import com.synoza.fassaha.R
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.Exercise9Data

object ExerciseTitles {
    fun getExerciseTitle(context: Context, exercise: Exercise<*>): String {
        if (exercise.title.length > 0) return exercise.title

        val stringResourceId = when (exercise.type) {
            3 ->
                R.string.exercises_title_type3
            5 ->
                R.string.exercises_title_type5
            6 ->
                R.string.exercises_title_type6
            7 -> {
                // This casts data to the data class of the type, so an exercise whose data does
                // not match throws ClassCastException.
                val answerType = (exercise.data as Exercise7Data).answer.answerType
                // The choice uses the enum ordinal, so reordering that enum changes titles;
                // ordinal 1 gives the audio title and any other gives the text title.
                when (answerType.ordinal) {
                    1 -> R.string.exercises_title_type7_audio
                    else -> R.string.exercises_title_type7_text
                }
            }
            8 ->
                R.string.exercises_title_type8
            9 -> {
                val answerType = (exercise.data as Exercise9Data).answer.answerType
                when (answerType.ordinal) {
                    1 -> R.string.exercises_title_type9_keyboard
                    else -> R.string.exercises_title_type9_select
                }
            }
            11 -> {
                val answerType = (exercise.data as Exercise11Data).answer.type
                // Ordinals 0 to 3 map to the four titles; any later ordinal ends the method with
                // an empty string.
                when (answerType.ordinal) {
                    0 -> R.string.exercises_title_type11_select_text
                    1 -> R.string.exercises_title_type11_select_image
                    2 -> R.string.exercises_title_type11_select_audio
                    3 -> R.string.exercises_title_type11_keyboard
                    else -> { return "" }
                }
            }
            else -> { return "" }
        }

        return context.getString(stringResourceId)
    }
}
