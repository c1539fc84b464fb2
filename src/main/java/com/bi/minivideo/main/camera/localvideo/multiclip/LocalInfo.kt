/*
 * Describes one picked local photo or video and carries it between Android components as a Parcel.
 * The six constructor properties are written and read in the same order, while id and clipInfo
 * live only in memory. Equality and hashing follow the same six properties.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import com.bi.minivideo.camera.LocalMediaInfo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmField

/**
 * videoPath defaults to path unless a caller passes another value.
 */
data class LocalInfo(
    var path: String?,
    val type: Int,
    var durationMs: Long = 0,
    var videoPath: String? = path,
    var index: Int = 0,
    var localMediaInfo: LocalMediaInfo
) : Parcelable {

    /**
     * Declared outside the constructor, so neither id nor clipInfo is parceled, compared in equals
     * or hashed.
     */
    var id: Int = 0

    var clipInfo: MultiClipVideoInfo? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readSerializable() as LocalMediaInfo
    ) {
    }

    /**
     * Prints id, which equals ignores, but omits index and localMediaInfo.
     */
    override fun toString(): String {
        return "LocalInfo(path='$path', type=$type, durationMs=$durationMs, id=$id, videoPath='$videoPath')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(type)
        parcel.writeLong(durationMs)
        parcel.writeString(videoPath)
        parcel.writeInt(index)
        parcel.writeSerializable(localMediaInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Allowed values: TYPE_PHOTO, TYPE_VIDEO
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaType

    companion object {
        const val TYPE_PHOTO = 1
        const val TYPE_VIDEO = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalInfo> {
            override fun createFromParcel(parcel: Parcel): LocalInfo {
                return LocalInfo(parcel)
            }

            override fun newArray(size: Int): Array<LocalInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalInfo) return false

        if (path != other.path) return false
        if (type != other.type) return false
        if (durationMs != other.durationMs) return false
        if (videoPath != other.videoPath) return false
        if (index != other.index) return false
        if (localMediaInfo != other.localMediaInfo) return false

        return true
    }

    /**
     * Combines the same fields that equals checks, using the usual 31 multiplier, so equal objects
     * share a hash; a null path or videoPath contributes 0.
     */
    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + type
        result = 31 * result + durationMs.hashCode()
        result = 31 * result + (videoPath?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + localMediaInfo.hashCode()
        return result
    }

}
