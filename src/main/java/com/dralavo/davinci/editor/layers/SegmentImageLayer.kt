/*
 * Extends the image layer for a segmented bitmap. When the bitmap is set, it is scaled to fit
 * within two thirds of the screen width and height. The image path is kept in the layer state
 * under key_segment_img_path. duplicate copies that path explicitly rather than the whole state.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import com.dralavo.davinci.util.getScreenHeight
import com.dralavo.davinci.util.getScreenWidth

class SegmentImageLayer(context: Context) : ImageLayer(context) {

    private var segmentBitmap: Bitmap? = null

    override fun duplicate(): ImageLayer {
        val imageLayer = SegmentImageLayer(context)
        // The bitmap is set before scale, so the copied scale replaces the fit the setter applies.
        imageLayer.bitmap = bitmap
        imageLayer.scale = scale
        imageLayer.isFlipped = isFlipped
        imageLayer.rotation = rotation
        imageLayer.offsetX = offsetX + 5f * density
        imageLayer.offsetY = offsetY + 5f * density
        imageLayer.listener = listener
        imageLayer.setSegmentImagePath(getSegmentImagePath())
        return imageLayer
    }

    fun getSegmentImagePath() = state.getString("key_segment_img_path")

    fun setSegmentImagePath(path: String?) = state.putString("key_segment_img_path", path)

    override var bitmap: Bitmap?
        get() {
            return segmentBitmap
        }

        set(bitmap) {
        // Unlike the parent setter, this can shrink as well as enlarge. Example: a 1080x1920
        // screen gives 720x1280, so a 1440x1280 bitmap gets min(0.5, 1.0) = 0.5.
        if (bitmap != null) {
            val maxWidth = (context.getScreenWidth() * 2f) / 3
            val maxHeight = (context.getScreenHeight() * 2f) / 3
            scale = minOf(maxWidth / bitmap.width, maxHeight / bitmap.height)
        }
        segmentBitmap = bitmap
    }
}
