package app.session

import app.api.retrofit
import app.audio.EventStateFlow
import logging.logWithTag as log
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.models.LargeReward
import com.synoza.models.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import java.text.SimpleDateFormat

/**
 * Keeps sessions in a file cache between runs; the last cached session is the active one until
 * stop() sets its end.
 */
object SessionHelper {
    val sessionsCache by lazy {
        DataCache(ListSerializer(Session.serializer()), "sessions")
    }
    val rewardsCache by lazy {
        EventStateFlow<LargeReward>()
    }

    /**
     * Holds the latest upload so a new start() can cancel one still running.
     */
    private var sessionJob: Job? = null

    /**
     * Upload sessions
     *
     * Cached sessions are uploaded together with a new active session.
     * If uploading succeeded, the sessions cache is removed and a large reward
     * from the response is emitted if present.
     * Afterwards a new active session is added and the sessions are cached again.
     *
     * Active session is represented by a session w/ start == end
     */
    fun start() {
        // the start time is captured before the upload
        val now = System.currentTimeMillis()

        // cancel a previous run
        sessionJob?.cancel()

        val job = GlobalScope.launch(Dispatchers.IO) {
            // A missing cache counts as no earlier sessions.
            val sessions = SessionHelper.sessionsCache.read(false) ?: listOf()
            // The copy is changed and written back, so the list read from the cache is never
            // changed here.
            sessions.toMutableList().also { list ->
                val formatter = SimpleDateFormat.getDateTimeInstance()
                fun Long.format() = formatter.format(this)
                list.forEachIndexed { index, session ->
                    log("session[$index]: ${session.start.format()} <> ${session.end.format()}", "SESSIONS")
                }
                // create active session
                list.add(Session(now, now))

                try {
                    // On ApiException the list keeps every session, so they are all written back
                    // for the next upload.
                    val response = retrofit { App.instance.api.uploadSessions(list) }
                    try {
                        // A failed delete is ignored because the write below replaces the file.
                        sessionsCache.cacheFile.delete()
                    } catch (e: Exception) {
                        // the cache file is overwritten below anyway
                    }

                    try {
                        // After a successful upload the sent sessions are dropped, so only the new
                        // active session is cached.
                        list.clear()
                        response.rewards?.large?.let {
                            rewardsCache.emit2(it)
                        }
                    } catch (e: ApiException) {
                        // ignored
                    }
                } catch (e: ApiException) {
                    // sessions stay cached for the next upload
                    list.removeAt(list.lastIndex)
                }

                // create active session
                list.add(Session(now, now))
                withContext(Dispatchers.IO) {
                    sessionsCache.write(list)
                }
            }
        }

        sessionJob = job
    }

    /**
     * Closes the active session by setting the end of the last cached session to the stop time.
     */
    fun stop() {
        val pendingJob = sessionJob
        GlobalScope.launch {
            val finalTime = System.currentTimeMillis()
            pendingJob?.join()

            val pendingSessions = withContext(Dispatchers.IO) {
                sessionsCache.read(false) ?: emptyList()
            }
            // With an empty cache there is no active session to close.
            if (pendingSessions.isNotEmpty()) {
                // last session is considered active
                pendingSessions.last().end = finalTime
                withContext(Dispatchers.IO) {
                    sessionsCache.write(pendingSessions)
                }
            }
        }
    }
}
