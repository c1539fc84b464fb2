/*
 * Decodes images from file, content and numeric android.resource URIs into bitmaps, optionally
 * downsampled toward a requested size. loadBitmap turns a File into a file URI and passes it to
 * decodeBitmap. decodeBitmap reads the bounds first, picks a sample size with
 * calculateInSampleSize, then decodes for real through decodeUri. Every failure ends as a printed
 * stack trace and a null bitmap, and recycleBitmap frees a bitmap's pixels at most once.
 */
@file:JvmName("BitmapUtils")

package com.yy.bi.videoeditor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.UnsupportedSchemeException
import android.net.Uri

import java.io.File

// Raises the sample size while either side is still more than 1.4 times the requested size.
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Steps by one, not by powers of two, using integer division: for outWidth 4000 and reqWidth
    // 1000, 4000 and 2000 exceed 1400 but 1333 does not, so width stops at 3 and the height check
    // then decides.
    var inSampleSize = 1
    for (i in 0 until Int.MAX_VALUE) {
        if (options.outWidth / inSampleSize > reqWidth && options.outWidth / inSampleSize > reqWidth * 1.4) {
            inSampleSize++
            continue
        }
        if (options.outHeight / inSampleSize > reqHeight && options.outHeight / inSampleSize > reqHeight * 1.4) {
            inSampleSize++
        } else {
            break
        }
    }
    return inSampleSize
}

fun loadBitmap(context: Context, file: File, reqWidth: Int = 0, reqHeight: Int = 0): Bitmap? {
    val uri = Uri.fromFile(file)
    return decodeBitmap(context, uri, reqWidth, reqHeight)
}

fun decodeBitmap(context: Context, uri: Uri, reqWidth: Int = 0, reqHeight: Int = 0): Bitmap? {
    val ops = BitmapFactory.Options()
    // The first pass only fills outWidth and outHeight; sampling is skipped unless both requested
    // sizes are non-zero.
    ops.inJustDecodeBounds = true
    decodeUri(context, uri, ops)
    if (reqWidth != 0 && reqHeight != 0) {
        ops.inSampleSize = calculateInSampleSize(ops, reqWidth, reqHeight)
    }
    ops.inJustDecodeBounds = false
    // Stops density-based scaling, so only the sample size shrinks the result.
    ops.inScaled = false
    var bitmap: Bitmap? = null
    try {
        bitmap = decodeUri(context, uri, ops)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return bitmap
}

fun decodeUri(context: Context, uri: Uri, options: BitmapFactory.Options): Bitmap? {
    when (uri.scheme) {
        "android.resource" -> try {
            val resId = uri.toString().removePrefix("android.resource://" + context.packageName + "/").toInt()
            return BitmapFactory.decodeResource(context.resources, resId)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        "content" -> try {
            context.contentResolver.openInputStream(uri).use {
                return BitmapFactory.decodeStream(it, null, options)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        "file" -> try {
            context.contentResolver.openInputStream(uri).use {
                return BitmapFactory.decodeStream(it, null, options)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        else -> UnsupportedSchemeException("读取图片信息失败，不支持的uri类型:  $uri").printStackTrace()
    }
    return null
}

fun recycleBitmap(bitmap: Bitmap?) {
    if (bitmap != null && !bitmap.isRecycled) {
        bitmap.recycle()
    }
}
