package com.synoza.models.learn

import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import video.VideoSource

@Serializable
data class Video(
    val id: Int,
    val url: String,
    val name: String,
    val type: Int,
    var learned: Boolean? = null,
    val words: List<Word>? = null,
    val sourceType: Int,
    var readyToWatch: Boolean,
    val thumbUrl: String?,
    val file: UploadApiFile?,
) {
    /*
     Property to keep initialized video source in memory.
     It allows initialize video source only once.
     */
    @Transient
    val source by lazy { VideoSource(url) }

    /**
     * Not serialized and not carried by copy(), so each decoded or copied Video starts
     * uninitialized.
     */
    @Transient
    var initialized = false

}
