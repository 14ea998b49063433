/*
 * Holds one mission and its tasks, and each task is decoded through MissionTask's type-based
 * serializer.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import taskdata.MissionTaskData

@Serializable
data class Mission(
    val id: Int,
    val name: String,
    val description: String,
    val learned: Boolean,
    val tasks: List<@Serializable(with = MissionTask.Companion::class) MissionTask<out MissionTaskData>>,
) {
    /**
     * Skipped by serialization, so every decoded mission starts with opened false.
     */
    @Transient
    var opened: Boolean = false

}
