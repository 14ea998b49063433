package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.reflect.KClass

/**
 * Writes an enum as its constant name and reads it back ignoring case; a name that no constant has
 * (a value added on the server later) reads as [default] instead of failing the whole answer.
 */
open class EnumSerializer<T : Enum<T>>(private val enumClass: KClass<T>, private val default: T) : KSerializer<T> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(enumClass.qualifiedName ?: "Enum", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): T {
        val name = decoder.decodeString()
        return enumClass.java.enumConstants.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: default
    }
}
