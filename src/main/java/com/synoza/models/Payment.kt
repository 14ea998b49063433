/*
 * Defines a serializable payment record for an offer, with price, currency, status and an optional
 * end time that defaults to null.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Payment (
    val id: Int,
    val createdAt: Long,
    val name: String,
    val type: OfferType,
    val typeId: Int,
    val currency: String,
    val price: Float,
    val untilDate: Long? = null,
    val status: PaymentStatus,
    val statusDate: Long
)
