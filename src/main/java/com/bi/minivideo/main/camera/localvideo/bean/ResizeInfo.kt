/*
 * Reads a media file's size when constructed and works out the size to transcode or crop to. Type
 * 2 is read as video for width, height, rotation and duration; any other type is decoded as bitmap
 * bounds, with its rotation taken from EXIF. Width and height are swapped for 90 or 270 degrees,
 * and the shorter side is then scaled to 720 or 540 according to resizeQuality. Only path,
 * resizeQuality and mediaType travel through a Parcel, so unparcelling runs init again and reads
 * the file anew.
 */
package com.bi.minivideo.main.camera.localvideo.bean

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import com.bi.minivideo.utils.ImageExifUtils
import java.io.IOException

/**
 * 转码、裁剪对象
 * 宽高信息也在这里初始化
 *
 */
class ResizeInfo(
    val path: String?,
    val resizeQuality: Long = 1,
    val mediaType: Int
) : Parcelable {
    /**
     * Size as stored in the file, before any rotation is applied.
     */
    var originalWidth: Int = 0
        private set
    var originalHeight: Int = 0
        private set
    /**
     * Size after rotation, which is the orientation the media is shown in.
     */
    var realWidth: Int = 0
        private set
    var realHeight: Int = 0
        private set
    var duration: Long = 0
        private set
    var degree = 0
        private set
    var isRotateWH = false
        private set
    var outputWidth: Int = 0
        private set
    var outputHeight: Int = 0
        private set
    /**
     * This class never sets these and does not write them to the parcel, so they are null after
     * unparcelling.
     */
    var exifPath: String? = null
    var exif: ImageExifUtils.ImageExif? = null
    
    init {
        if (mediaType == 2) {
            val retriever = MediaMetadataRetriever()
            // Any exception from reading this metadata leaves the constructor, but only after
            // finally has released the retriever.
            try {
                retriever.setDataSource(path)
                originalWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                originalHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                degree = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            } finally {
                retriever.release()
            }
        } else {
            val options = BitmapFactory.Options()
            //bitmapFactory创建bitmap帮助类  android中的专用类
            options.inJustDecodeBounds = true //不会加载内存 但是 outHeight和outWidth会有值
            BitmapFactory.decodeFile(path, options)
            originalWidth = options.outWidth
            originalHeight = options.outHeight
            // Only 90, 180 or 270 come from EXIF; a null path or any other orientation gives 0.
            degree = if (path == null) 0 else getExifOrientation(path!!)
        }
        //开始初始化
        isRotateWH = degree == 90 || degree == 270
        // For example, a 1920x1080 video with rotation 90 gets realWidth 1080 and realHeight 1920.
        if (isRotateWH) {
            realWidth = originalHeight
            realHeight = originalWidth
        } else {
            realWidth = originalWidth
            realHeight = originalHeight
        }

        //初始化宽度、高度
        if (resizeQuality == 2L) {
            // The shorter side is fixed and the longer one scaled: a real size of 1920x1080 gives
            // 1280x720, and with quality 1 it gives 960x540. A square image takes the else branch
            // and becomes 720x720.
            if (realWidth > realHeight) {
                outputHeight = 720
                outputWidth = (720 * (realWidth.toFloat() / realHeight)).toInt()
            } else {
                outputWidth = 720
                outputHeight = (720 * (realHeight.toFloat() / realWidth)).toInt()
            }
        } else if (resizeQuality == 1L) {
            if (realWidth > realHeight) {
                outputHeight = 540
                outputWidth = (540 * (realWidth.toFloat() / realHeight)).toInt()
            } else {
                outputWidth = 540
                outputHeight = (540 * (realHeight.toFloat() / realWidth)).toInt()
            }
        } else {
            // Any quality other than 1 or 2 keeps the rotated size as it is.
            outputWidth = realWidth
            outputHeight = realHeight
        }
    }

    /**
     * A missing tag reads as -1, and flip or transpose values also map to 0. An unreadable file
     * returns 0 instead of throwing.
     */
    private fun getExifOrientation(filepath: String): Int {
        val ei = try {
            ExifInterface(filepath)
        } catch (e: IOException) {
            return 0
        }
        return when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> 0
            else -> 0
        }
    }

    /**
     * Reads in the same order writeToParcel writes, then goes through the primary constructor so
     * that all sizes are derived again.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readLong(),
        source.readInt()
    )

    /**
     * exifPath and exif are not included in this text.
     */
    override fun toString(): String {
        return "ResizeInfo(" +
            "path='$path', " +
            "resizeQuality=$resizeQuality, " +
            "mediaType=$mediaType, " +
            "originalWidth=$originalWidth, " +
            "originalHeight=$originalHeight, " +
            "realWidth=$realWidth, " +
            "realHeight=$realHeight, " +
            "duration=$duration, " +
            "degree=$degree, " +
            "isRotateWH=$isRotateWH, " +
            "outputWidth=$outputWidth, " +
            "outputHeight=$outputHeight)"
    }

    /**
     * This write order must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(path)
            writeLong(resizeQuality)
            writeInt(mediaType)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResizeInfo> = object : Parcelable.Creator<ResizeInfo> {
            override fun createFromParcel(source: Parcel): ResizeInfo = ResizeInfo(source)
            override fun newArray(size: Int): Array<ResizeInfo?> = arrayOfNulls(size)
        }
    }
}
