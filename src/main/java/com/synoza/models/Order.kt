/*
 * Carries a product id and a purchase token as two serializable strings.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val productId: String,
    val purchaseToken: String,
)
