/*
 * Describes one mission task whose data payload class depends on its integer type field. The
 * companion serializer maps that type to a concrete MissionTask serializer. When encoding, it
 * reads the type from the value. When decoding, it reads the raw JSON object's type entry before
 * the payload is parsed.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.audio.PolymorphicJsonSerializer
import taskdata.MissionTaskData

@Serializable
data class MissionTask<T : MissionTaskData>(
    val id: Int,
    val name: String,
    val description: String,
    val type: Int,
    val rank: Int,
    val learned: Boolean,
    val data: T
) {
    companion object : PolymorphicJsonSerializer<MissionTask<*>>("MissionTask") {
        override fun selectSerializer(value: MissionTask<*>): KSerializer<out MissionTask<*>> {
            return selectSerializer(value.type)
        }

        /**
         * A missing type entry becomes -1 and so falls to the unknown-data branch. A type that is
         * not an integer primitive makes this throw.
         */
        override fun selectDeserializer(element: JsonElement): KSerializer<out MissionTask<*>> {
            return selectSerializer(element.jsonObject["type"]?.jsonPrimitive?.int ?: -1)
        }

        // The task type decides which data serializer is used; unknown types fall back to UnknownMissionTaskData.
        @Suppress("UNCHECKED_CAST")
        private fun selectSerializer(type: Int): KSerializer<out MissionTask<*>> = when (type) {
            in 1..10 -> MissionTask1to10Data.serializer().createSerializer()
            // For example, type 5 goes to the shared 1..10 branch, while 11 and 12 each get their
            // own data class.
            11 -> MissionTask11Data.serializer().createSerializer()
            12 -> MissionTask12Data.serializer().createSerializer()
            // Unknown data is no MissionTaskData; the cast only satisfies the type bound.
            else -> (UnknownMissionTaskData.serializer() as KSerializer<MissionTaskData>).createSerializer()
        }

        /**
         * Fixes T to the data serializer's type, so MissionTask.serializer receives its generic
         * argument.
         */
        private fun <T : MissionTaskData> KSerializer<T>.createSerializer() = MissionTask.serializer(this)
    }
}
