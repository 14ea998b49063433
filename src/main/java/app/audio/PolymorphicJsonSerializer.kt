/*
 * Picks the concrete serializer for each value at run time, so subclasses only supply the two
 * selection methods. Decoding reads the whole JSON element first and lets selectDeserializer
 * inspect it. Encoding hands the value straight to the serializer that selectSerializer returns.
 */
package app.audio

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement

/**
 * Serializes a value with the serializer chosen for that value, and deserializes
 * a JSON element with the deserializer chosen for that element.
 */
abstract class PolymorphicJsonSerializer<T>(serialName: String) : KSerializer<T> {
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor(serialName, PolymorphicKind.SEALED)

    override fun deserialize(decoder: Decoder): T {
        // Any decoder other than a JSON one throws, since the element tree is needed to make the
        // choice.
        val input = decoder as? JsonDecoder
            ?: throw IllegalStateException(
                "This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonInput, got ${decoder::class}"
            )
        val treeElement = input.decodeJsonElement()
        val json = input.json
        val deserializer = selectDeserializer(treeElement)
        // The same Json instance decodes the element, so its configuration carries over.
        return json.decodeFromJsonElement(deserializer, treeElement)
    }

    override fun serialize(encoder: Encoder, value: T) {
        // The cast is unchecked, so the returned serializer must accept the value's actual type.
        @Suppress("UNCHECKED_CAST")
        val serializer = selectSerializer(value) as KSerializer<T>
        serializer.serialize(encoder, value)
    }

    abstract fun selectDeserializer(element: JsonElement): KSerializer<out T>
    abstract fun selectSerializer(value: T): KSerializer<out T>
}
