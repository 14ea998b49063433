/*
 * Sets up an Exercise6Fragment's letter view from the exercise data. When the letter view reports
 * completion, the letter's bitmap is shown as an overlay that fades out while growing around the
 * center of the letter's tracks. If setting up the letter fails, a snackbar is shown instead.
 */
package app.exercise.listeners

import android.graphics.PointF
import androidx.core.view.isVisible
import app.dispatch.ViewPostRunnable
import app.letters.ArabicLetter
import ui.helpers.launchInFragmentViewScope
import com.synoza.fassaha.R
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.utils.extensions.showSnackbarDefaultDuration

suspend fun Exercise6Fragment.drawData() {
    try {
        binding.letterView.arabicLetter = ArabicLetter.buildFromExercise(data.exercise.exerciseData, requireContext())

        // Posting defers the ViewPostRunnable to the UI thread's queue, so it runs after the
        // current pass.
        binding.letterImage.post(ViewPostRunnable(this@drawData))

        binding.letterView.learnScreen = this@drawData.learnScreen
        binding.letterView.exercise6Fragment = this@drawData

        binding.letterView.onExerciseCompleted = {
            layoutReady = true

            // Center of the bounding box of all scaled track points
            val center = with (binding.letterView) {
                // Seeds min and max with the first scaled point, so the first track must be
                // nonempty, then widens them over every point. Example: scaled points (10,20) and
                // (50,80) give the center (30,50).
                arabicLetter?.tracks?.let { tracks ->
                    var minX = scalePoint(tracks[0][0]).x
                    var minY = scalePoint(tracks[0][0]).y
                    var maxX = minX
                    var maxY = minY
                    for (track in tracks) {
                        for (point in track) {
                            val scaled = scalePoint(point)
                            if (scaled.x > maxX) maxX = scaled.x
                            if (scaled.x < minX) minX = scaled.x
                            if (scaled.y > maxY) maxY = scaled.y
                            if (scaled.y < minY) minY = scaled.y
                        }
                    }
                    PointF((minX + maxX) / 2.0F, (minY + maxY) / 2.0F)
                }
            }

            center?.let { point ->
                binding.animatedImage.pivotX = point.x
                binding.animatedImage.pivotY = point.y
            }

            binding.animatedImage.setImageBitmap(binding.letterView.bitmap)
            binding.animatedImage.isVisible = true

            launchInFragmentViewScope {
                binding.animatedImage.animate()
                    .setDuration(500)
                    .alpha(0F)
                    .scaleX(1.2F)
                    .scaleY(1.2F)
                    .start()
            }
        }
    }
    catch (e: Exception) {
        showSnackbarDefaultDuration(R.string.error_download_letter_image)
    }
}
