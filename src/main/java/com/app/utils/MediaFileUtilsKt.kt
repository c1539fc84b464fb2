/*
 * Kotlin extensions that turn image or video files into lazy Bitmap suppliers. supplierByPaths
 * tries an image path first, then a second path sorted by file name into image or video, and
 * otherwise uses the receiver's video thumbnail. To decode an image, it first reads the bounds
 * only, fits them into 60% of the screen with computeScaledRect, and then loads through Glide at
 * that size. Each Supplier does its work only when get() is called, and the Glide path blocks the
 * calling thread until the bitmap arrives.
 */
@file:JvmName("MediaFileUtilsKt")

package com.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.base.Supplier
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.YYImageUtils
import java.io.File
import java.net.URLConnection
import tv.athena.util.RuntimeInfo

fun String.isFileExists(): Boolean {
    return File(this).exists()
}

/**
 * 计算图片缩放后的宽高
 *
 * @param options 源图片的宽高
 * @param outWidth 目标显示的宽
 * @param outHeight 目标显示的高
 * @return 缩放后的矩形
 */

fun File.computeScaledRect(options: BitmapFactory.Options, outWidth: Int, outHeight: Int): Rect {
    // A zero target dimension returns the stored decoded size as is. Rotation is not read, so
    // width and height are not swapped on this path.
    if (outHeight == 0 || outWidth == 0) {
        return Rect(0, 0, options.outWidth, options.outHeight)
    }
    // 拿到图片旋转角度
    val rotationAngle = YYImageUtils.getRotate(absolutePath)
    // Width and height are swapped only for 90 or 270 degree rotations.
    val srcWidth = if (rotationAngle % 180 == 0) options.outWidth else options.outHeight
    val srcHeight = if (rotationAngle % 180 == 0) options.outHeight else options.outWidth
    // 判断图片宽高是否大于目标宽高
    var inSampleSize = 1f
    // If the image already fits, inSampleSize stays 1 and it is never upscaled. Example: a
    // 4000x3000 source with a 1080x1920 target gives ratios 3.70 and 1.56. The width ratio wins,
    // and the result is 1080x810.
    if (srcWidth > outWidth || srcHeight > outHeight) {
        // The comparison uses floating point ratios, and the width ratio is picked on ties.
        inSampleSize = if (srcHeight / outHeight.toFloat() > srcWidth / outWidth.toFloat()) {
            // 图片高度比例大于宽度比例
            srcHeight / outHeight.toFloat()
        } else { //按照宽度比例缩放
            srcWidth / outWidth.toFloat()
        }
    }
    // toInt truncates, so a side can come out one pixel short of the exact ratio.
    return Rect(0, 0, (srcWidth / inSampleSize).toInt(), (srcHeight / inSampleSize).toInt())
}

/**
 * 优先读取path1的图片，其次path2的文件，否则读取该视频的第一帧
 */
fun File.supplierByPaths(path1: String?, path2: String?): Supplier<Bitmap> {
    // path1 is always decoded as an image. path2 goes through supplierByFile, which chooses
    // between image and video by its name.
    if (path1 != null && path1.isFileExists()) {
        return File(path1).supplierByImage()
    } else if (path2 != null && path2.isFileExists()) {
        return File(path2).supplierByFile()
    }
    return supplierByVideo() //直接读取视频第一帧
}

fun File.decodeBounds(): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    // In bounds-only mode, decodeFile fills outWidth and outHeight without allocating pixels. If
    // the file cannot be decoded, those fields are left at -1.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(absolutePath, options)
    return options
}

fun File.isImageFile(): Boolean {
    // Only the file name is used to guess the type. The contents are not read, and an unrecognised
    // name gives null, which counts as not an image.
    val mediaType = URLConnection.guessContentTypeFromName(absolutePath)
    return mediaType != null && mediaType.contains("image")
}

/**
 * 将图片文件转为bitmap
 * @return Supplier<Bitmap>
 */
fun File.supplierByImage(): Supplier<Bitmap> = Supplier{
    val options = decodeBounds()
    // The target box is 60% of the screen's width and height. Both are truncated to Int before
    // scaling.
    val screenWidth: Double = ResolutionUtils.getScreenWidth(RuntimeInfo.getAppContext()) * 0.6
    val screenHeight: Double = ResolutionUtils.getScreenHeight(RuntimeInfo.getAppContext()) * 0.6
    val rect = computeScaledRect(options, screenWidth.toInt(), screenHeight.toInt())
    val build = RequestOptions.centerCropTransform()
    // The requested size already has the image's aspect ratio, so centerCrop trims little. get()
    // blocks and rethrows any load failure as an exception.
    return@Supplier Glide.with(RuntimeInfo.getAppContext()).asBitmap()
            .load(this@supplierByImage)
            .apply(build)
            .submit(rect.width(), rect.height()).get()
}


fun File.supplierByFile() = if(isImageFile()) supplierByImage() else supplierByVideo()

/**
 * 将视频文件转为bitmap
 * @return Supplier<Bitmap>
 */
fun File.supplierByVideo() = Supplier {
    // MINI_KIND asks for a small thumbnail. createVideoThumbnail returns null when no frame can be
    // extracted, so the supplied Bitmap may be null.
    ThumbnailUtils.createVideoThumbnail(absolutePath, MediaStore.Video.Thumbnails.MINI_KIND)
}
