/*
 * Reads the current alpha of the exercise view's text view each time this supplier is invoked.
 */
package app.exercise.tabs

import android.widget.TextView
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View

class ExerciseAlphaSupplier(val view: Exercise3And5View) : () -> Float {
    override fun invoke(): Float {
        return (view.binding.textView as TextView).alpha
    }
}
