/*
 * Parcelable description of one download job. The fields are written and read back in the same
 * order, and a change to one side must be matched on the other.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable
import config.constant.Levels

/**
 * @param url 下载的网络链接
 * @param filePath 下载文件要保存到的路径
 * @param fileName 下载文件保存的文件名
 * @param isContinuing 是否断点续传 true：是 false：否，默认不是断点续传
 * @param priority 任务优先级
 */
data class DownloadInfo constructor(
    var url: String,
    var filePath: String,
    var fileName: String,
    var isContinuing: Boolean? = false,
    var priority: Int = Levels.ZERO
) : Parcelable {
    /**
     * Reads url, filePath, fileName, isContinuing and priority in write order. A null string read
     * here throws, while a missing or non-Boolean flag becomes null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(filePath)
        parcel.writeString(fileName)
        // writeValue allows the nullable flag to be written as null.
        parcel.writeValue(isContinuing)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadInfo> {
        override fun createFromParcel(parcel: Parcel): DownloadInfo {
            return DownloadInfo(parcel)
        }

        override fun newArray(size: Int): Array<DownloadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
