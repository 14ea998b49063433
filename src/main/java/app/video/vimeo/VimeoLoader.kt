/*
 * Loads a Vimeo video's player config over HTTP and turns it into a VimeoVideo, keeping results
 * per video id. A call first checks the cache, then awaits a still-running request for the same
 * id, and otherwise starts a new deferred whose network call and JSON parsing run on the IO
 * dispatcher. Any exception, including a missing JSON key, yields null and leaves no cache entry,
 * so a later call tries again.
 */
package app.video.vimeo

import com.synoza.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

class VimeoLoader(private val scope: CoroutineScope) {

    private val client by lazy { OkHttpClient() }
    /**
     * Holds the last deferred started for each id; entries are overwritten but never removed, so
     * the isCompleted check skips finished ones.
     */
    private val pendingJobs = mutableMapOf<String, Deferred<VimeoVideo?>>()
    /**
     * Only successful loads are stored here.
     */
    val videoCache = mutableMapOf<String, VimeoVideo>()

    suspend fun getVimeoVideo(videoRef: VimeoVideoRef): VimeoVideo? {
        videoCache[videoRef.videoId]?.let { return it }

        // Reuse a request for the same video that is still running
        pendingJobs[videoRef.videoId]
            ?.takeUnless { it.isCompleted }
            ?.let { return it.await() }

        // The job runs in the loader's scope, not the caller's, so every caller awaiting it shares
        // one request and one result.
        val job = scope.async {
            try {
                val vimeoVideo = withContext(Dispatchers.IO) {
                    val response = client.newCall(
                        Request.Builder()
                            // The system property "vimeo.baseUrl" points the player config at another
                            // server, e.g. a local one.
                            .apply { url((System.getProperty("vimeo.baseUrl") ?: "https://player.vimeo.com/") + "video/${videoRef.videoId}/config") }
                            .build()
                    ).execute()
                    // The body is read in full before the response is closed; a null body becomes
                    // an exception and so a null result.
                    val body = response.body?.string().also { response.close() }
                        ?: throw Exception("body == null")

                    val json = App.json.parseToJsonElement(body).jsonObject
                    val jsonRequest = json.getValue("request").jsonObject
                    val jsonVideo = json.getValue("video").jsonObject

                    val jsonFiles = jsonRequest.getValue("files").jsonObject
                    // Only the progressive streams are kept, each as a quality label plus a direct
                    // URL.
                    val streams = jsonFiles.getValue("progressive").jsonArray
                        .map { jsonStream ->
                            val jsonStreamObject = jsonStream.jsonObject
                            VimeoStream(
                                jsonStreamObject.getValue("quality").jsonPrimitive.content,
                                jsonStreamObject.getValue("url").jsonPrimitive.content,
                            )
                        }

                    // The thumbnail is the first entry of the thumbs object and the HLS URL comes
                    // from the last entry of the cdns object, both in JSON order; getValue throws
                    // on any missing key.
                    VimeoVideo(
                        jsonVideo.getValue("duration").jsonPrimitive.int,
                        jsonVideo.getValue("title").jsonPrimitive.content,
                        jsonVideo.getValue("thumbs").jsonObject
                            .map { Pair(it.key, it.value.jsonPrimitive.content) }
                            .let { it[0].second },
                        streams,
                        jsonFiles.getValue("hls").jsonObject.getValue("cdns").jsonObject
                            .entries.last().value.jsonObject.getValue("url").jsonPrimitive.content,
                    )
                }

                // Caching inside the job lets a caller that arrives after completion hit the cache
                // instead of the finished deferred.
                vimeoVideo.also { videoCache[videoRef.videoId] = vimeoVideo }
            } catch (ex: Exception) {
                null
            }
        }
        pendingJobs[videoRef.videoId] = job
        return job.await()
    }
}
