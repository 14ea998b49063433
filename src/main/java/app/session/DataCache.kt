/*
 * Persists one serializable value as a JSON file in the app cache directory, named after the
 * cache's name. write encodes the value with App.json and overwrites the file. read decodes the
 * file back and returns null when the file is absent.
 */
package app.session

import com.synoza.App
import kotlinx.serialization.KSerializer
import java.io.File
import logging.logDebug

/**
 * Stores a value as JSON in cacheDir/data_cache/<name>.json.
 */
class DataCache<T>(
        private val serializer: KSerializer<T>,
        private val name: String
) {

    // Looked up on each use, so a cache kept in a static object follows the current application.
    private val cacheDir: File get() = File(App.instance.cacheDir, "data_cache")
    val cacheFile get() = File(cacheDir, "$name.json")

    /**
     * Failures while creating the directory, encoding or writing are swallowed unless fail is
     * true. mkdir creates only the last level, so the app cache directory must already exist.
     */
    fun write(value: T, fail: Boolean = false) {

        try {
            if (!cacheDir.exists()) cacheDir.mkdir()

            val content = App.json.encodeToString(serializer, value)
            cacheFile.writeText(content)
        } catch (e: Exception) {
            if (fail) {
                throw e
            }
        }
    }

    /**
     * A decoding or I/O error returns null unless throwIfInvalid is set. The elapsed time is
     * logged in finally on every path, including a missing file.
     */
    fun read(nullIfError: Boolean, throwIfInvalid: Boolean = false): T? {

        val start = System.currentTimeMillis()
        try {
            return if (cacheFile.exists()) {
                val content = cacheFile.readText()
                App.json.decodeFromString(serializer, content)
            } else {
                null
            }
        } catch (e: Exception) {
            if (throwIfInvalid) {
                throw e
            } else {
                return null
            }
        } finally {
            if (nullIfError) {
                try {
                    cacheFile.delete()
                } catch (e: Exception) {
                }
            }

            val elapsed = System.currentTimeMillis() - start
            logDebug("readFromCache ${cacheFile.name} elapsed $elapsed ms")
        }
    }
}
