/*
 * Decodes drawable resources and file or content URIs into bitmaps subsampled toward a requested
 * size, and uses that path for setImageResource and setImageURI with the screen's pixel size as
 * the target. Each decode runs twice. A bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize turns them into a step, and a second pass decodes the pixels in RGB_565
 * with that step. Decoding failures are logged or printed and give null, and a null bitmap then
 * clears the image.
 */
package com.dralavo.davinci.widget

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.dralavo.davinci.util.LogUtils2

open class FitSizeImageView : androidx.appcompat.widget.AppCompatImageView {
    private val TAG = "FitSizeImageView"

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * 计算获取缩放的比例
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1

        // Tries steps 1, 2, 3, … and stops at the first one where both integer-divided dimensions
        // are at most 1.4 times the request. For example, a 4000x3000 image with a 1080x1920
        // request fails at 1 and 2, because 4000 and 2000 exceed 1512, and stops at 3, giving 1333
        // and 1000. Bounds left at -1 stop it at 1.
        for (i in 0 until Int.MAX_VALUE) {
            if (options.outWidth / inSampleSize <= reqWidth || options.outWidth / inSampleSize <= reqWidth * 1.4) {
                if (options.outHeight / inSampleSize <= reqHeight || options.outHeight / inSampleSize <= reqHeight * 1.4) {
                    break
                }
            }

            inSampleSize += 1
        }

        return inSampleSize
    }

    /**
     * 根据URI，解析Bitmap
     */
    fun loadBitmapFromUri(uri: Uri, options: BitmapFactory.Options?): Bitmap? {
        // Only file and content URIs are opened, through the content resolver; android.resource
        // and every other scheme are logged and give null. With inJustDecodeBounds set, the
        // returned bitmap is null and only the options are filled.
        val scheme = uri.scheme
        return if (ContentResolver.SCHEME_FILE == scheme || ContentResolver.SCHEME_CONTENT == scheme) {
            try {
                context.contentResolver.openInputStream(uri).use { inputStream ->
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
            } catch (e: Exception) {
                LogUtils2.instance.logError(TAG, "Unable to open content: $uri ," + e.message)
                null
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE == scheme) {
            LogUtils2.instance.logError(TAG, "不支持的Uri: $uri")
            null
        } else {
            LogUtils2.instance.logError(TAG, "不支持的Uri: $uri")
            null
        }
    }

    /**
     * 根据resourceId和宽高，解析Bitmap
     */
    fun decodeResource(@DrawableRes resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null

        // 解析得出原图的宽高，并且没有把原图加载到内存当中
        val withoutBitmapOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // The result is discarded; this call only fills outWidth and outHeight.
        BitmapFactory.decodeResource(resources, resId, withoutBitmapOptions)

        // 获取压缩比例
        withoutBitmapOptions.inSampleSize = calculateInSampleSize(withoutBitmapOptions, reqWidth, reqHeight)

        // 是否要真正的把原图加载到内存当中
        withoutBitmapOptions.inJustDecodeBounds = false

        // 压缩算法，RGB8888|RGB4444|RBG565... A8
        withoutBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565
        // Throwable is caught so that an OutOfMemoryError during the full decode also yields null.
        bitmap = try {
            BitmapFactory.decodeResource(resources, resId, withoutBitmapOptions)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        return bitmap
    }

    /**
     * 根据Uri和宽高，解析Bitmap
     */
    fun decodeUri(uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        // A null URI skips both passes and returns null.
        if (uri != null) {
            // 解析得出原图的宽高，并且没有把原图加载到内存当中
            val withoutBitmapOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // Bounds only; the second loadBitmapFromUri call opens a new stream for the pixels.
            loadBitmapFromUri(uri, withoutBitmapOptions)

            // 获取压缩比例
            withoutBitmapOptions.inSampleSize = calculateInSampleSize(withoutBitmapOptions, reqWidth, reqHeight)

            // 是否要真正的把原图加载到内存当中
            withoutBitmapOptions.inJustDecodeBounds = false

            // 压缩算法，RGB8888|RGB4444|RBG565... A8
            withoutBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565
            bitmap = try {
                loadBitmapFromUri(uri, withoutBitmapOptions)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        return bitmap
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        // Screen width and height in pixels bound the decode, so a large drawable is not loaded at
        // full size; the decoded bitmap, possibly null, is set in place of the resource.
        val maxWidth = resources.displayMetrics.widthPixels
        val bitmap = decodeResource(resId, maxWidth, resources.displayMetrics.heightPixels)
        super.setImageBitmap(bitmap)
    }

    override fun setImageURI(uri: Uri?) {
        val maxWidth = resources.displayMetrics.widthPixels
        val bitmap = decodeUri(uri, maxWidth, resources.displayMetrics.heightPixels)
        super.setImageBitmap(bitmap)
    }
}
