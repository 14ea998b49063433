/*
 * Models a purchasable offer that can be serialized with kotlinx.serialization and also passed
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order, because a Parcel keeps no field names. Each nullable number or Boolean
 * is written as an int flag, 0 for null and 1 for present, and the value follows only when the
 * flag is 1. The image is written last by its own writeToParcel.
 */
package com.synoza.models.subjects

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Offer(
    val id: Int? = null,
    val name: String,
    val description: String? = null,
    val currency: String? = null,
    val price: Float? = null,
    val oldPrice: Float? = null,
    var isPurchased: Boolean? = null,
    val image: ApiFileUrl
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The flag comes first so the reader can tell null from a real id.
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
            writeString(name)
            // writeString accepts null, so the nullable strings need no separate flag.
            writeString(description)
            writeString(currency)
            if (price == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(price)
            }
            if (oldPrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(oldPrice)
            }
            if (isPurchased == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The Boolean is stored as an int: true gives 1,1; false gives 1,0; null gives
                // only 0.
                writeInt(if (isPurchased == true) 1 else 0)
            }
            // Because the image is written last, createFromParcel must also read it last.
            image.writeToParcel(this, flags)
        }
    }

    /**
     * The companion object is named CREATOR so Android finds it as this class's Parcelable
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<Offer> {
        override fun createFromParcel(source: Parcel): Offer {
            source.apply {
                val id: Int? = if (readInt() == 0) {
                    null
                } else {
                    readInt()
                }
                // The !! throws if a null string is read where name is expected.
                val name = readString()!!
                val description = readString()
                val currency = readString()
                val price: Float? = if (readInt() == 0) {
                    null
                } else {
                    readFloat()
                }
                val oldPrice: Float? = if (readInt() == 0) {
                    null
                } else {
                    readFloat()
                }
                val isPurchased: Boolean? = if (readInt() == 0) {
                    null
                } else {
                    // Any nonzero stored value reads back as true.
                    readInt() != 0
                }
                val image = ApiFileUrl.CREATOR.createFromParcel(this)
                return Offer(
                    id,
                    name,
                    description,
                    currency,
                    price,
                    oldPrice,
                    isPurchased,
                    image
                )
            }
        }

        override fun newArray(size: Int): Array<Offer?> {
            return arrayOfNulls(size)
        }
    }
}
