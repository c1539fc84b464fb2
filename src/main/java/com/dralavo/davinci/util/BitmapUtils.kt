package com.dralavo.davinci.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri

/**
 * Bitmap decoding for the image editor, sampled down to the size it is shown at.
 */
object BitmapUtils {

    /**
     * Decodes [uri] with the largest power-of-two sample size that keeps both sides at least
     * [reqWidth] x [reqHeight]. Null when the uri cannot be read or decoded.
     */
    @JvmStatic
    fun decodeSampledBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null
            }
            val options = BitmapFactory.Options().apply {
                inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight)
            }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            LogUtils.logError("BitmapUtils", "decode $uri failed: ${e.message}")
            null
        } catch (e: OutOfMemoryError) {
            LogUtils.logError("BitmapUtils", "decode $uri out of memory")
            null
        }
    }

    /** Decodes the picture at [path] sampled to the screen size. */
    @JvmStatic
    fun decodeFile(context: Context, path: String?): Bitmap? {
        if (path == null) return null
        return decodeScreenSized(context, Uri.fromFile(java.io.File(path)))
    }

    /** Decodes [uri] sampled to the screen size. */
    @JvmStatic
    fun decodeScreenSized(context: Context, uri: Uri): Bitmap? {
        return decodeSampledBitmap(context, uri, context.getScreenWidth(), context.getScreenHeight())
    }

    /**
     * Hardens a soft mask in place: pixels whose alpha is below [threshold] become transparent,
     * and [level] (0..255) lifts every remaining alpha by that much, capped at opaque.
     */
    @JvmStatic
    fun thresholdMask(mask: Bitmap, threshold: Int, level: Int) {
        val width = mask.width
        val height = mask.height
        val pixels = IntArray(width * height)
        mask.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            val alpha = Color.alpha(pixels[i])
            pixels[i] = if (alpha < threshold) {
                Color.TRANSPARENT
            } else {
                (minOf(255, alpha + level) shl 24) or (pixels[i] and 0x00FFFFFF)
            }
        }
        mask.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    private fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
