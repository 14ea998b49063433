/*
 * Lists payment states from pending through refund; the companion object is the kotlinx
 * serializer, constructed with UNKNOWN.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = PaymentStatus.Companion::class)
enum class PaymentStatus {
    PENDING,
    PAID,
    CANCELED,
    REFUND_IN_PROGRESS,
    REFUNDED,
    UNKNOWN;

    companion object : EnumSerializer<PaymentStatus>(PaymentStatus::class, UNKNOWN)
}
