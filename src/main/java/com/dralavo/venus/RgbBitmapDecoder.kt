/*
 * Builds an opaque ARGB_8888 bitmap from packed row-major RGB bytes, three per pixel, and sets
 * every pixel's alpha to 255.
 */
@file:JvmName("RgbBitmapDecoder")

package com.dralavo.venus

import android.graphics.Bitmap
import android.graphics.Color

fun decodeRgbToBitmap(byteArray: ByteArray, width: Int, height: Int): Bitmap {
    val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (y in 0 until height) {
        for (x in 0 until width) {
            // 每个像素占3字节(RGB)，byte为有符号数，需转换到0..255
            val index: Int = (y * width * 3) + (x * 3)
            var r = byteArray[index].toInt()
            var g = byteArray[index + 1].toInt()
            var b = byteArray[index + 2].toInt()
            // For example, the byte -1 becomes 255 and -128 becomes 128.
            if (r < 0) {
                r += 256
            }
            if (g < 0) {
                g += 256
            }
            if (b < 0) {
                b += 256
            }
            val pixel: Int = Color.argb(255, r, g, b)
            bmp.setPixel(x, y, pixel)
        }
    }
    return bmp
}
