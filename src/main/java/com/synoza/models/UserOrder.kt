/*
 * Holds a serializable user order; only currency lacks a default, so it must appear in constructor
 * calls and decoded input.
 */
package com.synoza.models

import com.synoza.models.subjects.Offer
import kotlinx.serialization.Serializable

@Serializable
data class UserOrder (
    val userId: Int? = null,
    val typeId: Int? = null,
    val currency: String?,
    val price: Float? = null,
    val status: String? = null,
    val paymentId: String? = null,
    var offers: Offer? = null
)
