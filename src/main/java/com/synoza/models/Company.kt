/*
 * Carries one company's profile, decodable with kotlinx.serialization and passable between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * CompanyCreator reads them back in that same order, so any field added or reordered must change
 * both.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Company(
    val id: Int,
    val name: String,
    val logo: ApiFileUrl,
    val website: String,
    val email: String,
    val phone: String,
    val communicationLink: String? = null,
    val description: String,
    // 1: the subject list shows only the subjects in the app's language; any other value shows all.
    val subjectsFilterMode: Int = 0,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        // The logo is written inline by its own writeToParcel, so the creator must read it with
        // ApiFileUrl.CREATOR at exactly this position.
        logo.writeToParcel(out, flags)
        out.writeString(website)
        out.writeString(email)
        out.writeString(phone)
        // Only this string may be null; the creator reads it without !!, while the other strings
        // throw if null comes back.
        out.writeString(communicationLink)
        out.writeString(description)
        out.writeInt(subjectsFilterMode)
    }

    class CompanyCreator : Parcelable.Creator<Company> {
        // Reads the fields in the order written by writeToParcel.
        override fun createFromParcel(parcel: Parcel): Company {
            return Company(
                parcel.readInt(),
                parcel.readString()!!,
                ApiFileUrl.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Company?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Company> = CompanyCreator()
    }
}
