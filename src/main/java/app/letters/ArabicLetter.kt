/*
 * Holds the data for tracing one letter: stroke tracks as point lists, an optional outline, the
 * letter bitmap and its ratio. buildFromExercise turns an exercise's coordinate arrays into PointF
 * lists and loads the question image. It then returns a letter that starts at stroke 0.
 */
package app.letters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.synoza.models.learn.exercises.Exercise6Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArabicLetter(
    val tracks: List<List<PointF>>,
    val outline: List<PointF>? = null,
    val strokeIndex: Int = 0,
    val bitmap: Bitmap? = null,
    val ratio: Float = -1f,
    val drawableResId: Int = 0
) {
    companion object {

        suspend fun buildFromExercise(exercise: Exercise6Data, context: Context): ArabicLetter {

            // Index 0 of each point is x and index 1 is y, so [[3,5],[7,9]] becomes PointF(3,5),
            // PointF(7,9).
            val tracks = exercise.answer.tracks.map { track -> track.map { PointF(it[0], it[1]) } }
            // An empty outline becomes null, not an empty list.
            val outline = if (exercise.answer.outline.isNotEmpty()) exercise.answer.outline.map { PointF(it[0], it[1]) } else null

            // Loads the letter image at its original size, blocking on the IO dispatcher
            val bitmap = withContext(Dispatchers.IO) {
                // The image must not be null, and get() rethrows any load failure.
                Glide.with(context).asBitmap().load(exercise.question.image!!.url).submit(
                    Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            }

            val ratio = exercise.answer.ratio

            // drawableResId keeps its default value of 0.
            return ArabicLetter(tracks, outline, 0, bitmap, ratio)
        }

    }
}
