/*
 * Embeds VideoPlayerNewFragment in the check-e-mail screen's own view and plays a file served by
 * the course server. Checks the switch from thumbnail to ExoPlayer, the full-screen round trip
 * with its orientation changes, and the error shown when a thumbnail fails to load.
 */
package com.synoza.ui

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoPlayerNewFragmentTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity
    /**
     * An mp4 file URL on the course server.
     */
    private val videoUrl get() = rule.server.baseUrl + "files/greetings.mp4"

    /** The player inside the first screen, as the screens that show a video embed it. */
    private fun player(url: String, thumbnailUrl: String? = null): VideoPlayerNewFragment {
        activity = launchApp()
        val navController = activity.navHostFragment.navController
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.checkEmailScreen } }
        val screen = activity.navHostFragment.childFragmentManager.fragments.first()
        // A generated id gives the fragment transaction a container that no layout uses.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        (screen.requireView() as FrameLayout).addView(container, 640, 360)
        return VideoPlayerNewFragment().also {
            // commitNow creates the fragment and its view at once, before setVideoUrl is called
            // and before its views are read.
            screen.childFragmentManager.beginTransaction().replace(container.id, it).commitNow()
            it.setVideoUrl(url, thumbnailUrl)
        }
    }

    /**
     * Searches the whole activity, which works because only one player is on screen.
     */
    private fun view(id: Int): View = activity.findViewById(id)

    @Test
    fun aFileUrlPlaysInExoPlayerAndGoesFullScreen() {
        player(videoUrl)
        // Waits for the play button to show, then clicks it to start playback.
        waitFor { view(R.id.imagePlay).takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        val playerView = view(R.id.exoPlayerView) as PlayerView
        assertEquals(View.VISIBLE, playerView.visibility)
        assertEquals(View.GONE, view(R.id.imageThumb).visibility)
        // The media item's uri is exactly the URL given to setVideoUrl.
        assertEquals(videoUrl, playerView.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(playerView.player!!.playWhenReady)

        // Full screen switches to landscape and moves the player view into a dialog under
        // R.id.root.
        playerView.findViewById<View>(R.id.exo_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(R.id.root, (playerView.parent as View).id)
        // Back on that dialog restores portrait and puts the view back in layoutVideoPlayers.
        ShadowDialog.getLatestDialog().onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(R.id.layoutVideoPlayers, (playerView.parent as View).id)
    }

    @Test
    fun aThumbnailThatFailsShowsTheErrorInsteadOfThePlayButton() {
        // The server has no such file, so the thumbnail load fails.
        player(videoUrl, rule.server.baseUrl + "files/missing.jpg")
        val error = waitFor { view(R.id.exceptionView).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, error?.visibility)
        assertEquals(View.GONE, view(R.id.imagePlay).visibility)
    }
}
