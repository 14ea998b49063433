/*
 * Models a subject with optional price, purchase state, language, illustration and offers, and
 * makes it both serializable and parcelable. Fields are written and read in one fixed sequence.
 * id, name and description are written directly. Each optional number, Boolean, image and list
 * gets a 0 or 1 presence flag first. The offers list is written as a count followed by each
 * Offer's own parcel form, and it is rebuilt by calling Offer.CREATOR once per element. Any change
 * to Offer's layout therefore also affects this class's stream.
 */
package com.synoza.models.subjects

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class SubjectTree(
    val id: Int,
    val name: String,
    val description: String,
    val price: Float? = null,
    val purchased: Boolean? = null,
    val lang: String? = null,
    val illustrationImage: ApiFileUrl? = null,
    val offers: List<Offer>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // id is non-nullable here, so it is written without a presence flag.
            writeInt(id)
            writeString(name)
            writeString(description)
            if (price == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(price)
            }
            if (purchased == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (purchased == true) 1 else 0)
            }
            writeString(lang)
            // illustrationImage is optional, so it gets a flag, while Offer always writes its
            // image.
            if (illustrationImage == null) {
                writeInt(0)
            } else {
                writeInt(1)
                illustrationImage.writeToParcel(this, flags)
            }
            if (offers == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size comes before the elements so the reader knows how many to read. Two
                // offers give 1, 2 and then both offers' fields in order. An empty list gives 1,
                // 0.
                writeInt(offers.size)
                offers.forEach { offer ->
                    offer.writeToParcel(this, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SubjectTree> {
        override fun createFromParcel(source: Parcel): SubjectTree {
            source.apply {
                val id = readInt()
                val name = readString()!!
                // description is non-nullable in the constructor, so !! requires that a string be
                // present here.
                val description = readString()!!
                val price: Float? = if (readInt() == 0) {
                    null
                } else {
                    readFloat()
                }
                val purchased: Boolean? = if (readInt() == 0) {
                    null
                } else {
                    readInt() != 0
                }
                val lang = readString()
                // When the flag is 1, ApiFileUrl reads its own fields from the current position.
                val illustrationImage: ApiFileUrl? = if (readInt() == 0) {
                    null
                } else {
                    ApiFileUrl.CREATOR.createFromParcel(this)
                }
                val offers: MutableList<Offer>? = if (readInt() == 0) {
                    null
                } else {
                    val offersSize = readInt()
                    // The list is sized up front from the stored count.
                    val offers = ArrayList<Offer>(offersSize)
                    for (i in 0 until offersSize) {
                        // Each call reads one Offer's fields in order and moves the parcel
                        // position past them.
                        offers.add(Offer.CREATOR.createFromParcel(this))
                    }
                    offers
                }
                return SubjectTree(
                    id,
                    name,
                    description,
                    price,
                    purchased,
                    lang,
                    illustrationImage,
                    offers
                )
            }
        }

        override fun newArray(size: Int): Array<SubjectTree?> {
            return arrayOfNulls(size)
        }
    }
}
