/*
 * A Retrofit converter factory that builds kotlinx.serialization converters. For each type it
 * looks up a serializer in the Serializer's format module and wraps it. Responses go through
 * Serializer.deserialize, and request bodies go through Serializer.serialize with the configured
 * media type.
 */
package converter

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

@OptIn(ExperimentalSerializationApi::class)
class ConverterFactory(private val mediaType: MediaType, private val serializer: Serializer): Converter.Factory()
{
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>
    {
        // serializer(type) throws SerializationException when the module cannot provide a
        // serializer for the type, so creating the converter fails.
        val loader = serializer.format.serializersModule.serializer(type)
        return ResponseBodyConverter(loader, serializer)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>
    {
        val saver = serializer.format.serializersModule.serializer(type)
        return RequestBodyConverter(mediaType, saver, serializer)
    }
}
