/*
 * Holds five training tallies as an immutable value: word and phrase totals, trained counts and a
 * Long duration. It can be serialized by kotlinx.serialization and also passed through Android
 * Parcels, where writing and reading follow one fixed field order.
 */
package com.synoza.ui.training

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class TrainingCounters(
    val wordsCount: Int,
    val phrasesCount: Int,
    val wordsTrainedCount: Int,
    val phrasesTrainedCount: Int,
    val duration: Long
): Parcelable {
    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order. createFromParcel must read them back in exactly
     * this order and with the same Int/Long widths, or the values shift into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(wordsCount)
        out.writeInt(phrasesCount)
        out.writeInt(wordsTrainedCount)
        out.writeInt(phrasesTrainedCount)
        out.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<TrainingCounters> {
        override fun createFromParcel(parcel: Parcel): TrainingCounters {
            return TrainingCounters(
                wordsCount = parcel.readInt(),
                phrasesCount = parcel.readInt(),
                wordsTrainedCount = parcel.readInt(),
                phrasesTrainedCount = parcel.readInt(),
                duration = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TrainingCounters?> {
            return arrayOfNulls(size)
        }
    }
}
