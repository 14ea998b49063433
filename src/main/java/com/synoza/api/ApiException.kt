/*
 * Models an API error as a throwable whose status, error and message decode from JSON; cause and
 * the retry and consume callbacks stay transient and default to null.
 */
package com.synoza.api

import com.synoza.App
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ApiException(
    val statusCode: Int,
    val error: String,
    override val message: String?,
    @Transient
    override val cause: Throwable? = null,
    @Transient
    val retry: (() -> Unit)? = null,
    @Transient
    val consume: (() -> Unit)? = null
): RuntimeException(message, cause) {

    companion object {

        // Decodes an error body and always throws the result
        fun parse(s: String?): Nothing {

            // A null body throws a 500 without attempting to decode.
            if(s == null) throw ApiException(500, "parse api error failed", "empty string")

            val exception = try {
                App.json.decodeFromString(serializer(), s)
            } catch (e: Exception) {
                // An undecodable body becomes a 500 that keeps the decoder's message and exception
                // as its cause.
                ApiException(500, "parse api error failed", e.message, e)
            }
            throw exception
        }


    }
}
