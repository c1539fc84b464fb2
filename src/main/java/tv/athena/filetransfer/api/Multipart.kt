/*
 * Parcelable description of one file part in an upload. Only the file is required; the name,
 * content type and key may be null and are written as null strings.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * @param mFile 需要上传的文件
 * @param mFileName 需要上传的文件名
 * @param mContentType 需要上传的文件类型 text/plain json jpg...
 * @param mName 关键名
 */
data class Multipart constructor(
    val mFile: String,
    var mFileName: String? = null,
    var mContentType: String? = null,
    var mName: String? = null
) : Parcelable {
    /**
     * Reads the four fields in write order; the first must not be null or the read throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mFile)
        parcel.writeString(mFileName)
        parcel.writeString(mContentType)
        parcel.writeString(mName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Multipart> {
        override fun createFromParcel(parcel: Parcel): Multipart {
            return Multipart(parcel)
        }

        override fun newArray(size: Int): Array<Multipart?> {
            return arrayOfNulls(size)
        }
    }
}
