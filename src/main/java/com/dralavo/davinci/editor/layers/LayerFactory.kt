/*
 * Builds the layer objects that the editor stacks and draws. Image-backed layers decode the file
 * at the given path into a bitmap, passing a shared target size as the decode bounds. That target
 * size is held in the companion's width and height. It is filled once from the display metrics, on
 * the first decode. The text and transparent background layers need no decoding and never read the
 * cached size.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.net.Uri
import com.dralavo.davinci.util.BitmapUtils
import java.io.File

class LayerFactory {
    companion object {
        /**
         * Both values start at zero, which ensureScreenSize treats as "not yet known". Once set,
         * they are shared by every later decode for the rest of the process.
         */
        var width: Int = 0
        var height: Int = 0

        @JvmStatic
        fun createTransparentBgLayer(context: Context, bgWidth: Int, bgHeight: Int,
                                     viewWidth: Int, viewHeight: Int): BackgroundLayer {
            // The background and view sizes are passed straight through, and no screen-size lookup
            // is done here.
            return BackgroundLayer(context, bgWidth, bgHeight, viewWidth, viewHeight)
        }

        /**
         * Create Image layer
         */
        @JvmStatic
        fun createStickerLayer(context: Context, imagePath: String): SegmentImageLayer {
            val layer = SegmentImageLayer(context)
            // The size is resolved before the decode call because decodeSampledBitmap receives
            // width and height as arguments; at zero they would be passed as zero.
            ensureScreenSize(context)
            layer.bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imagePath)), width, height)
            return layer
        }

        /***
         * 创建照片层
         *
         */
        @JvmStatic
        fun createPhotoLayer(context: Context, imagePath: String): ImageLayer {
            val layer = ImageLayer(context)
            ensureScreenSize(context)
            layer.bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imagePath)), width, height)
            return layer
        }

        /**
         * The offset is applied before color and text, so the layer already has its position when
         * its content is set.
         */
        fun createTextLayer(context: Context, content: String, textColor: Int,
                            textBackgroundColor: Int, x: Float, y: Float): TextLayer {
            val layer = TextLayer(context)
            layer.offsetX = x
            layer.offsetY = y
            layer.setTextColor(textColor)
            layer.setBackgroundColor(textBackgroundColor)
            layer.setText(content)
            return layer
        }

        private fun ensureScreenSize(context: Context) {
            // The check uses "or", so the metrics are read again whenever either side is still
            // zero, not only when both are.
            if (width == 0 || height == 0) {
                val dm = context.resources.displayMetrics
                width = dm.widthPixels
                height = dm.heightPixels
            }
        }

        /**
         * Create background image layer
         */
        @JvmStatic
        fun createBgLayer(context: Context, imgPath: String, viewWidth: Int, viewHeight: Int): BitmapLayer {
            ensureScreenSize(context)
            // This reads the same cached screen size as the sticker and photo layers. The view
            // size is passed separately to the layer and is not used for decoding.
            val bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imgPath)), LayerFactory.width, LayerFactory.height)
            return BitmapLayer(context, bitmap, viewWidth, viewHeight)
        }

        @JvmStatic
        fun createMaskLayer(context: Context, imgPath: String, viewWidth: Int, viewHeight: Int): AlphaBitmapLayer {
            ensureScreenSize(context)
            val bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imgPath)), LayerFactory.width, LayerFactory.height)
            // This follows the same decode path as createBgLayer but wraps the bitmap in an
            // AlphaBitmapLayer, which LayerManager keeps in its mask slot.
            return AlphaBitmapLayer(context, bitmap, viewWidth, viewHeight)
        }


    }
}
