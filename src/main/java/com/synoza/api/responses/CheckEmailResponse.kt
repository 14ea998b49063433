/*
 * Holds the reply to an email check: creation and invite flags, a name, a company and an invite
 * token. It can be serialized and passed between Android components as a Parcelable.
 */
package com.synoza.api.responses

import android.os.Parcelable
import com.synoza.models.Company
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CheckEmailResponse(
    val created: Boolean,
    val invited: Boolean,
    val name: String,
    val company: Company,
    val invitedToken: String,
) : Parcelable
