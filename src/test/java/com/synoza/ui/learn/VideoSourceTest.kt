package com.synoza.ui.learn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import video.VideoSource

/** Which player a video's url picks: YouTube by id, Vimeo by its player config, else ExoPlayer. */
class VideoSourceTest {

    @Test
    fun urlPicksThePlayer() {
        assertEquals("aqz-KE-bpKQ", VideoSource("https://www.youtube.com/watch?v=aqz-KE-bpKQ").youtube?.videoId)
        assertEquals("aqz-KE-bpKQ", VideoSource("https://youtu.be/aqz-KE-bpKQ").youtube?.videoId)
        assertEquals("76979871", VideoSource("https://vimeo.com/76979871").vimeo?.videoId)
        val file = VideoSource("https://video.example/greetings.mp4")
        assertNull(file.youtube ?: file.vimeo)
        assertEquals("https://video.example/greetings.mp4", file.directUrl)
    }
}
