/*
 * Serializable body starting a word training over a list of branch ids.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class TrainingWordsStartRequest(
    val branchIds: List<Int>
)
