/*
 * Holds decoded totals: CountsItem pairs for words, phrases and missions, plus plain integer
 * tallies.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Counts(
    val words: CountsItem,
    val phrases: CountsItem,
    val missions: CountsItem,
    val spendTime: Int,
    val unwatchedHomeworks: Int,
    val pendingPayments: Int,
    val totalPayments: Int,
    val points: Int,
    val rank: Int,
)
