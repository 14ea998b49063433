/*
 * Animates the tracks one after another, with a 700 ms pause after the first and none after the
 * rest.
 */
package app.exercise.listeners

import android.graphics.PointF
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment

suspend fun Exercise6Fragment.animateTracks(tracks: List<List<PointF>>) {
    tracks.forEachIndexed { trackIndex, track ->
        val pauseAfterMs = if (trackIndex == 0) 700L else 0L

        animateTrack(track, pauseAfterMs)
    }
}
