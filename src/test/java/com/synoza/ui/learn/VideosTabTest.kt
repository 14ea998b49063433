/*
 * Opens decks on their videos tab and checks how a video is played and reported. Player choice is
 * checked through playbackMode: a file plays in ExoPlayer, YouTube uses the YouTube view, and a
 * Vimeo link plays a stream under the server's file base in ExoPlayer. The tests also cover
 * reporting a watched video, adding a video's word, and moving the player to full screen and back.
 * videosTab waits for the tab's data and for a selected video, so that tapping layoutVideo acts on
 * a known video. Results are read both from the tab's view model and from the student's record on
 * the server.
 */
package com.synoza.ui.learn

import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.learn.ui.TabVideosFragment
import com.google.android.exoplayer2.Player
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen.FragmentName.VIDEOS
import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideosTabTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Both waits are needed: layoutVideo is tapped next, and it acts on the selected video.
     */
    private fun videosTab(deckId: Int): TabVideosFragment {
        val tab = learnScreen(rule.openDeck(deckId))!!.tab<TabVideosFragment>(VIDEOS)
        waitFor { tab.viewModel.data.value }
        waitFor { tab.selectedVideo }
        return tab
    }

    /**
     * When no media item is set, toString turns null into the text "null", so the mismatch shows
     * up in the assertion rather than here.
     */
    private fun playedUri(player: VideoPlayerFragment) = player.exoPlayer.currentMediaItem?.playbackProperties?.uri.toString()

    private fun learnedVideos() = rule.server.state.findUser("student@example.com")!!.learnedVideoIds

    @Test
    fun fileVideoPlaysInExoPlayerAndItsEndIsReported() {
        val tab = videosTab(1)
        // Tapping the video area starts playback in the tab's player fragment, whose currentVideo
        // is then set.
        tab.binding.layoutVideo.performClick()
        val player = tab.videoPlayerFragment
        waitFor { player.currentVideo }
        assertEquals(VideoPlayerFragment.VIDEO, player.playbackMode)
        assertEquals("https://video.example/greetings.mp4", playedUri(player))
        // Watched to the end: the player's listener reports it.
        player.PlayerEventListener().onPlayerStateChanged(true, Player.STATE_ENDED)
        // The ended video's id is sent to the server and recorded as learned for the student.
        assertEquals(setOf(1), waitFor { learnedVideos().takeIf { it.isNotEmpty() } })
        // The stopped player lets the screen sleep but keeps screenshots blocked.
        assertTrue(tab.requireActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // The answer's progress replaces the tab's.
        assertEquals(1, waitFor { tab.viewModel.data.value!!.videosResponse.deck.learnedCount.takeIf { it > 0 } })
        // The server's answer replaces the tab's data, so the first video is now flagged learned
        // as well as counted.
        assertEquals(true, tab.viewModel.data.value!!.videosResponse.videos!![0].learned)
    }

    @Test
    fun youTubeAndVimeoVideosPickTheirPlayers() {
        // The first video of deck 3 is on YouTube and its second video is on Vimeo.
        val tab = videosTab(3)
        val player = tab.videoPlayerFragment
        // The first video of this deck is on YouTube.
        tab.binding.layoutVideo.performClick()
        waitFor { player.currentVideo }
        assertEquals(VideoPlayerFragment.YOUTUBE, player.playbackMode)
        assertTrue(player.binding.youtubePlayerView.isVisible)
        // The second, on Vimeo, plays its config's HLS stream in ExoPlayer.
        tab.binding.recyclerVideos.clickRow(1)
        // The switch is asynchronous, so settle polls until the player holds video 3.
        settle { player.currentVideo?.takeIf { it.id == 3 } }
        assertEquals(VideoPlayerFragment.VIDEO, player.playbackMode)
        // The Vimeo video plays as an HLS stream whose address is built from the server's file
        // base and the video's id.
        assertEquals(rule.server.state.fileBaseUrl + "files/vimeo/76979871/master.m3u8", playedUri(player))
    }

    @Test
    fun wordOfAVideoIsAddedFromTheWordsPanel() {
        val tab = videosTab(1)
        tab.binding.layoutVideo.performClick()
        val words = tab.binding.recyclerWords
        // The first video has two words in the panel, which fills only after its data arrives.
        assertEquals(2, waitFor { words.adapter!!.itemCount.takeIf { it > 0 } })
        // The add button inside the first word's row is tapped, not the row itself.
        words.clickRow(0, R.id.buttonAdd)
        val user = rule.server.state.findUser("student@example.com")!!
        // The server records word 1 as learned for the student.
        assertEquals(setOf(1), waitFor { user.learnedWordIds.takeIf { it.isNotEmpty() }?.toSet() })
        // The tab's data is refreshed, and the first word of the first video becomes learned.
        val word = waitFor { tab.viewModel.data.value!!.videosResponse.videos!![0].words!![0].takeIf { it.learned } }
        assertEquals(1, word?.id)
    }

    @Test
    fun fullScreenButtonMovesThePlayerIntoADialogAndBack() {
        val tab = videosTab(1)
        tab.binding.layoutVideo.performClick()
        val player = tab.videoPlayerFragment
        waitFor { player.currentVideo }
        val button = player.binding.exoPlayerView.findViewById<View>(R.id.exo_fullscreen)
        // The first click moves layoutVideoPlayer out of layoutVideo to sit under the view with id
        // root.
        button.performClick()
        assertTrue(tab.isFullscreen)
        assertEquals(R.id.root, (tab.binding.layoutVideoPlayer.parent as View).id)
        // A second click on the same button leaves full screen and puts the player back into
        // layoutVideo.
        button.performClick()
        assertEquals(false, tab.isFullscreen)
        assertEquals(tab.binding.layoutVideo, tab.binding.layoutVideoPlayer.parent)
    }
}
