/*
 * Classifies offers; the companion, named in @Serializable, is an EnumSerializer built with
 * UNKNOWN as its second argument.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = OfferType.Companion::class)
enum class OfferType {
    PAYMENT,
    BRANCH,
    EVENT,
    UNKNOWN;

    companion object : EnumSerializer<OfferType>(OfferType::class, UNKNOWN)
}
