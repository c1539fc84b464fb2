/*
 * Music entry that Gson parses through its SerializedName keys and that is passed between Android
 * components as a Parcelable. Server fields such as URLs, checksums, size and duration sit beside
 * local state: playback and beat-track paths, clip path and start time, and download, prepare and
 * play states. Equality holds by id or by name plus singer, and hashing is constant to match.
 * Parcel reading and writing must list the same fields in the same order.
 */
package com.bi.musicstore.music

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *@description: 获取到的音乐内容对应的数据实体类
 *
 */
@Keep
class MusicItem() : Parcelable {
    companion object CREATOR : Parcelable.Creator<MusicItem> {
        override fun createFromParcel(parcel: Parcel): MusicItem {
            return MusicItem(parcel)
        }

        override fun newArray(size: Int): Array<MusicItem?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("name") //音乐名字
    @JvmField
    var name: String? = ""

    @SerializedName("singer") //歌手
    @JvmField
    var singer: String? = ""

    @SerializedName("musicUrl") //云端音乐路径
    @JvmField
    var musicUrl: String? = ""

    @SerializedName("musicMd5") //云端音乐的md5码
    @JvmField
    var musicMd5: String? = ""

    @SerializedName("imgUrl") //云端图片绝对路径
    @JvmField
    var imgUrl: String? = ""

    @SerializedName("lyricUrl") //云端歌词路径
    @JvmField
    var lyricUrl: String? = ""

    @SerializedName("musicPath") //用于播放的本地路径
    @JvmField
    var musicPath: String? = ""

    @SerializedName("beatConfigPath") //beat音轨的本地路径
    @JvmField
    var beatConfigPath: String? = ""

    /**
     * This state is not written to the parcel, and neither are the two states below it. A copy
     * rebuilt from a Parcel therefore starts at NORMAL for all three, whatever the sender held.
     */
    @JvmField
    var prepareState: MusicStoreAPI.PreparedState = MusicStoreAPI.PreparedState.NORMAL

    @JvmField
    var state: MusicStoreAPI.DownLoadState = MusicStoreAPI.DownLoadState.NORMAL

    @JvmField
    var playState: MusicStoreAPI.PlayState = MusicStoreAPI.PlayState.NORMAL

    /**
     * Defaults to true and travels through the parcel as a byte.
     */
    @JvmField
    var needToPublishMusicInfo: Boolean = true

    /**
     * Only a finished download allows auto-play; the prepare and play states are not consulted.
     */
    fun canAutoPlay(): Boolean {
        return state == MusicStoreAPI.DownLoadState.FINISH
    }

    @SerializedName("id")
    @JvmField
    var id: Long = 0

    @SerializedName("musicSize") //云端音乐大小
    @JvmField
    var musicSize = 0

    @SerializedName("musicDuration") //云端音乐时长
    @JvmField
    var musicDuration: Long = 0

    /**
     * Gson accepts either the "spectrum" or the "beatConfigUrl" key when reading, and writes only
     * "spectrum".
     */
    @SerializedName(value = "spectrum", alternate = ["beatConfigUrl"]) //beat音轨地址
    @JvmField
    var beatConfigUrl: String? = null

    /**
     * Uses the same key handling as beatConfigUrl: "spectrumMd5" is written, and either name is
     * read.
     */
    @SerializedName(value = "spectrumMd5", alternate = ["beatConfigMd5"]) //beat音轨md5
    @JvmField
    var beatConfigMd5: String? = null

    @SerializedName("musicProgress") //音乐下载进度
    @JvmField
    var musicProgress = 0

    @SerializedName("isLocalMusic") //是否是本地音乐
    @JvmField
    var isLocalMusic = 0

    @SerializedName("source") //音乐来源
    var source = 0

    @SerializedName("authorName") //作者
    @JvmField
    var authorName: String? = null

    @SerializedName("musicClipPath") //裁剪后的音乐path
    @JvmField
    var musicClipPath: String? = null

    @JvmField
    var mStartClipTime: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares exact classes, so an instance of a subclass never equals a plain MusicItem.
        if (other == null || MusicItem::class.java != other.javaClass) {
            return false
        }
        val item = other as MusicItem
        // Equal when name and singer are both non-empty and match, or when ids match. An id of 0
        // is unset and never matches.
        return (!TextUtils.isEmpty(name) && name == item.name && !TextUtils.isEmpty(singer)
                && singer == item.singer) || (id != 0L && id == item.id)
    }

    override fun hashCode(): Int {
        // Two items can be equal by id or by name and singer alone, so only a constant hash
        // code stays consistent with equals in hash-based collections.
        return 0
    }

    /**
     * Declared after the other fields, but parceled as a byte just before needToPublishMusicInfo.
     */
    @JvmField
    var isDeleted = false

    /**
     * Mirrors writeToParcel field by field. A boolean comes back true for any non-zero byte.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        singer = parcel.readString()
        musicUrl = parcel.readString()
        musicSize = parcel.readInt()
        musicMd5 = parcel.readString()
        imgUrl = parcel.readString()
        musicDuration = parcel.readLong()
        beatConfigUrl = parcel.readString()
        beatConfigMd5 = parcel.readString()
        lyricUrl = parcel.readString()
        musicProgress = parcel.readInt()
        musicPath = parcel.readString()
        beatConfigPath = parcel.readString()
        isLocalMusic = parcel.readInt()
        source = parcel.readInt()
        authorName = parcel.readString()
        musicClipPath = parcel.readString()
        isDeleted = parcel.readByte() != 0.toByte()
        needToPublishMusicInfo = parcel.readByte() != 0.toByte()
        mStartClipTime = parcel.readInt()
    }

    /**
     * This field order is the contract with the Parcel constructor. A new field must be added at
     * the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(singer)
        parcel.writeString(musicUrl)
        parcel.writeInt(musicSize)
        parcel.writeString(musicMd5)
        parcel.writeString(imgUrl)
        parcel.writeLong(musicDuration)
        parcel.writeString(beatConfigUrl)
        parcel.writeString(beatConfigMd5)
        parcel.writeString(lyricUrl)
        parcel.writeInt(musicProgress)
        parcel.writeString(musicPath)
        parcel.writeString(beatConfigPath)
        parcel.writeInt(isLocalMusic)
        parcel.writeInt(source)
        parcel.writeString(authorName)
        parcel.writeString(musicClipPath)
        parcel.writeByte(if (isDeleted) 1 else 0)
        parcel.writeByte(if (needToPublishMusicInfo) 1 else 0)
        parcel.writeInt(mStartClipTime)
    }

    override fun describeContents(): Int {
        return 0
    }

}
