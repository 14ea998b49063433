/*
 * Wraps a kotlinx.serialization format for the Retrofit converters. format supplies the serializer
 * lookup, serialize builds request bodies and deserialize reads response bodies. StringSerializer
 * implements this for text formats by decoding the whole body as a string and encoding values to a
 * string, then to bytes.
 */
package converter

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

sealed class Serializer
{
    abstract val format: SerialFormat

    abstract fun <T> serialize(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody

    abstract fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T

    @OptIn(ExperimentalSerializationApi::class)
    class StringSerializer(override val format: StringFormat): Serializer()
    {
        /**
         * body.string() reads the entire body into memory, decoding it with the charset of the
         * response.
         */
        override fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T
            = format.decodeFromString(loader, body.string())

        override fun <T> serialize(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody
        {
            val content = format.encodeToString(saver, value)

            var charset = Charsets.UTF_8

            // A media type without a charset gets utf-8 appended; an unparsable result becomes null
            @Suppress("NAME_SHADOWING")
            val contentType = run {
                val resolved = contentType.charset()
                if (resolved == null) {
                    try { "$contentType; charset=utf-8".toMediaType() }
                    catch(e: IllegalArgumentException) { null }
                } else {
                    charset = resolved
                    contentType
                }
            }

            // Uses the media type's own charset when it names one, otherwise UTF-8. For example,
            // "application/json" becomes "application/json; charset=utf-8" and is encoded as
            // UTF-8.
            val data = content.toByteArray(charset)

            // A null contentType gives a body without a media type.
            return data.toRequestBody(contentType, offset = 0, byteCount = data.size)
        }
    }
}
