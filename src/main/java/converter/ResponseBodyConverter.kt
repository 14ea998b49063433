/*
 * Decodes a response body into T by passing the stored strategy to Serializer.deserialize.
 */
package converter

import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

internal class ResponseBodyConverter<T>(private val loader: DeserializationStrategy<T>, private val serializer: Serializer): Converter<ResponseBody, T>
{
    override fun convert(value: ResponseBody): T = serializer.deserialize(loader, value)
}
