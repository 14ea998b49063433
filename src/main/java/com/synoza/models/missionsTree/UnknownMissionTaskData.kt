/*
 * Serializable class with no properties that does not implement MissionTaskData.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable

@Serializable
class UnknownMissionTaskData
