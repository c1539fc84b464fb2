/*
 * Parcelable upload request: URL, file parts, optional params and headers, and priority. The
 * parcel constructor reads fields in the order that writeToParcel writes them.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable
import config.constant.Levels

/**
 * @param url 上传的网络链接
 * @param multipart 需要上传的文件列表
 * @param params 请求参数
 * @param header 请求头
 * @param priority 任务优先级
 */
data class UploadInfo constructor(
    var url: String,
    var multipart: ArrayList<Multipart>,
    var params: HashMap<String, String>? = null,
    var header: HashMap<String, String>? = null,
    var priority: Int = Levels.ZERO
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<Multipart>().apply { parcel.readList(this as MutableList<Any?>, Multipart::class.java.classLoader) },
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // The casts only widen the types so the untyped Parcel list and map writers accept them.
        parcel.writeList(multipart as List<Any?>)
        parcel.writeMap(params as Map<Any?, Any?>?)
        parcel.writeMap(header as Map<Any?, Any?>?)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel): UploadInfo {
            return UploadInfo(parcel)
        }

        override fun newArray(size: Int): Array<UploadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
