package imageutil

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Raw pixel bytes of a bitmap, as the Venus models take them as input.
 */
object BitmapBytes {

    /**
     * The pixels as RGBA, four bytes a pixel, row by row; a bitmap of another config is converted
     * to ARGB_8888 first.
     */
    @JvmStatic
    fun toRgbaBytes(bitmap: Bitmap): ByteArray {
        val source = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val buffer = ByteBuffer.allocate(source.width * source.height * 4)
        source.copyPixelsToBuffer(buffer)
        return buffer.array()
    }

    /**
     * The pixels as RGB, three bytes a pixel, row by row (alpha dropped), the input of the face
     * model.
     */
    @JvmStatic
    fun toFaceInputBytes(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val bytes = ByteArray(pixels.size * 3)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            bytes[i * 3] = (pixel shr 16 and 0xff).toByte()
            bytes[i * 3 + 1] = (pixel shr 8 and 0xff).toByte()
            bytes[i * 3 + 2] = (pixel and 0xff).toByte()
        }
        return bytes
    }
}
