/*
 * Serializable set of nullable flags, one per field; each defaults to true when absent from
 * decoded input.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class FieldsToBePublic(
    var email: Boolean? = true,
    var phone: Boolean? = true,
    var photo: Boolean? = true,
    var aboutMe: Boolean? = true,
    var personalLink: Boolean? = true
)
