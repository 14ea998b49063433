/*
 * Animates a single track on an Exercise6Fragment, passing 0L as animateTrack's second argument.
 */
package app.exercise.listeners

import android.graphics.PointF
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment

suspend fun Exercise6Fragment.animateTrackCoroutine(points: List<PointF>) {
    animateTrack(points, 0L)
}
