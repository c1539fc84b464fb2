/*
 * Tracks one clip cut from a source video: the source path and length from the constructor, plus
 * mutable output settings, clip range, progress and a UI scroll offset. Identity rests on id
 * alone, and only the two constructor values survive parceling.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo
import kotlin.jvm.JvmField

/*
  剪切出来的视频
 */
data class MultiClipVideoInfo(val srcPath: String?, val videoLength: Long) : Parcelable {

    var destPath: String = ""

    /**
     * Output size defaults to 540 by 960.
     */
    var destWidth: Int = 540
    var destHeight: Int = 960
    var clipStart: Long = 0
    var clipEnd: Long = 0
    var rotate: Float = 0f
    var clipProgress: Float = 0f
    var clipSuccess: Boolean = false
    var id: Int = 0
    var isTranscode: Boolean = false //是否编码转码过的


    var clipVideoInfo: ClipVideoInfo = ClipVideoInfo()

    // 拖动bar记录位置
    var scrollX: Int = 0

    /**
     * Equality ignores every field but id, so two clips left at the default id 0 compare equal and
     * collapse to one entry in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MultiClipVideoInfo) return false
        if (this === other) return true
        if (id != other.id) return false
        return true
    }

    /**
     * Returns id directly, matching equals.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "MultiClipVideoInfo(srcPath='$srcPath', videoLength=$videoLength, destPath='$destPath', destWidth=$destWidth, destHeight=$destHeight, clipStart=$clipStart, clipEnd=$clipEnd, rotate=$rotate, clipProgress=$clipProgress, clipSuccess=$clipSuccess, id=$id, isTranscode=$isTranscode, clipVideoInfo=$clipVideoInfo, scrollX=$scrollX)"
    }


    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readLong()) {
    }

    /**
     * Rebuilt objects get srcPath and videoLength back; destPath, the clip range, id and the rest
     * restart at their defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(srcPath)
        parcel.writeLong(videoLength)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiClipVideoInfo> {
            override fun createFromParcel(parcel: Parcel): MultiClipVideoInfo {
                return MultiClipVideoInfo(parcel)
            }

            override fun newArray(size: Int): Array<MultiClipVideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
