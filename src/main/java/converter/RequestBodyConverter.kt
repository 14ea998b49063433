/*
 * Turns each request value into a body by passing the stored media type and serialization strategy
 * to Serializer.serialize.
 */
package converter

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

internal class RequestBodyConverter<T>(private val mediaType: MediaType, private val saver: SerializationStrategy<T>, private val serializer: Serializer): Converter<T, RequestBody>
{
    override fun convert(value: T): RequestBody = serializer.serialize(mediaType, saver, value)
}
