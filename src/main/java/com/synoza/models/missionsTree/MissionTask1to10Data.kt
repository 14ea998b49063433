/*
 * Serializable mission task payload that carries only its text content.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import taskdata.MissionTaskData

@Serializable
data class MissionTask1to10Data(
    override val content: String
) : MissionTaskData
