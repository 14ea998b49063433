/*
 * Describes a remote file (name, path, URL and media properties) so it can be decoded with
 * kotlinx.serialization and passed between Android components as a Parcelable. Each Parcelable
 * class pairs a writeToParcel with a CREATOR.createFromParcel that reads the same values in the
 * same order. ApiFileUrl writes its three strings and then hands the same parcel to Properties,
 * which writes its own fields and then each optional Audio or Image. Any change to one write order
 * must be made to the matching read.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import serializers.EnumSerializer as FallbackEnumSerializer

@Serializable
data class ApiFileUrl(
    val name: String,
    val path: String,
    val url: String,
    val properties: Properties
) : Parcelable {
    @Serializable
    data class Properties(
        val type: MediaType,
        val size: Long,
        val audio: Audio? = null,
        val image: Image? = null,
    ) : Parcelable {
        @Serializable(with = MediaType.MediaTypeCompanion::class)
        enum class MediaType {
            AUDIO, IMAGE, OTHER;

            /**
             * The serializer is built from MediaType's class and OTHER, while the Parcel path uses
             * valueOf, which throws IllegalArgumentException on a name that matches no constant.
             */
            companion object MediaTypeCompanion : FallbackEnumSerializer<MediaType>(MediaType::class, OTHER)
        }

        @Serializable
        data class Audio(
            val duration: Long,
            val bitrate: Int,
            val frequency: Int
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Audio> {
                override fun createFromParcel(parcel: Parcel): Audio {
                    // Reads long, int, int, the same order writeToParcel writes duration, bitrate
                    // and frequency.
                    return Audio(parcel.readLong(), parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<Audio?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Zero says the parcel holds no file descriptors; the same holds for the other classes
             * here.
             */
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeLong(duration)
                out.writeInt(bitrate)
                out.writeInt(frequency)
            }
        }

        @Serializable
        data class Image(val width: Int, val height: Int) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Image> {
                override fun createFromParcel(parcel: Parcel): Image {
                    return Image(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(width)
                out.writeInt(height)
            }
        }

        companion object CREATOR : Parcelable.Creator<Properties> {
            override fun createFromParcel(parcel: Parcel): Properties {
                // Each optional field is read as an int flag first: 0 gives null, and anything
                // else lets the nested creator read its fields. For example, with no audio and a
                // 640x480 image, the values after size are 0, 1, 640, 480.
                return Properties(
                    MediaType.valueOf(parcel.readString()!!),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<Properties?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Stores the enum by name so that createFromParcel can rebuild it with valueOf.
            out.writeString(type.name)
            out.writeLong(size)

            // The flag must come before the nested fields, because the reader decides from it
            // whether to read them.
            audio?.let {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            } ?: out.writeInt(0)

            image?.let {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            } ?: out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ApiFileUrl> {
        override fun createFromParcel(parcel: Parcel): ApiFileUrl {
            return ApiFileUrl(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Properties.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ApiFileUrl?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(path)
        out.writeString(url)
        // No length or marker comes first, so Properties must be read right after url.
        properties.writeToParcel(out, flags)
    }
}
