package app.audio

/**
 * Serializes a value with the serializer chosen for that value, and deserializes
 * a JSON element with the deserializer chosen for that element.
 */
abstract class PolymorphicJsonSerializer<T>(serialName: String) : fe.b_2<T> {
    override val descriptor: ge.e_2 = ge.g_2.a(serialName, ge.d_2.i_2.a)

    override fun deserialize(decoder: he.e_2): T {
        // Only a Json decoder can hand over the parsed tree, so any other format is rejected.
        val input = decoder as? je.f_2
            ?: throw IllegalStateException(
                "This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonInput, got ${decoder::class}"
            )
        val treeElement = input.x()
        val json = input.c()
        // The deserializer is chosen from the whole parsed element before any decoding starts.
        val deserializer = selectDeserializer(treeElement)
        // Element kinds not listed here throw instead of decoding.
        val treeDecoder = when (treeElement) {
            is je.w_2 -> ke.j_2(json, treeElement)
            is je.b_2 -> ke.k_2(json, treeElement)
            is je.r_2, je.u_2.a -> ke.i_2(json, treeElement as je.y_2)
            else -> throw NoWhenBranchMatchedException()
        }
        return treeDecoder.h(deserializer)
    }

    override fun serialize(encoder: he.f_2, value: T) {
        // Serialization skips the tree, and the chosen serializer writes straight to the encoder.
        val serializer = selectSerializer(value)
        serializer.serialize(encoder, value)
    }

    abstract fun selectDeserializer(element: je.g_2): fe.b_2<T>
    abstract fun selectSerializer(value: T): fe.b_2<T>
}
