package app.dispatch

import app.exercise.listeners.animateTracks
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment

/** Posted once the letter is set: the arm shows each of its tracks in turn, until the user touches the letter. */
class ViewPostRunnable(private val fragment: Exercise6Fragment) : Runnable {
    override fun run() {
        if (fragment.view == null) return
        val tracks = fragment.binding.letterView.arabicLetter?.tracks ?: return
        fragment.trackAnimationJob = fragment.launch { fragment.animateTracks(tracks) }
    }
}
