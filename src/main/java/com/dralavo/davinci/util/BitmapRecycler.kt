package com.dralavo.davinci.util

import android.graphics.Bitmap

/**
 * Frees a bitmap's pixels once it is no longer drawn.
 */
object BitmapRecycler {

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
