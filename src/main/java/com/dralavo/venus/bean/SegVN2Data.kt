/*
 * Holds a bitmap as an RGBA VN2 input image and a single-image output buffer sized by the given
 * width and height. Both are built lazily once and then reused, and subclasses only fix the output
 * size.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap
import com.venus.Venus2.VN2_Image
import com.venus.Venus2.VN2_ImageArr
import imageutil.BitmapBytes

open class SegVN2Data(
    val bitmap: Bitmap,

    val width: Int,

    val height: Int
) : VN2Data<VN2_Image, VN2_ImageArr>() {

    /**
     * One byte per output pixel; it sizes the output buffer.
     */
    val channels = 1

    companion object

    private val inputImgLazy by lazy {
        buildInputImage()
    }

    private val outputArrLazy by lazy {
        buildOutputArr()
    }

    override val input: VN2_Image
        get() = getInputImage()

    override val output: VN2_ImageArr
        get() = getOutputArr()

    fun getInputImage() = inputImgLazy

    fun getOutputArr() = outputArrLazy

    private fun buildInputImage(): VN2_Image {

        val input = VN2_Image()
        // Input size follows the bitmap, not width and height, so the two can differ.
        input.width = bitmap.width
        input.height = bitmap.height
        input.data = BitmapBytes.toRgbaBytes(bitmap)
        input.ori_fmt = 0
        input.pix_fmt = 6
        input.mode_fmt = 1
        input.channels = 4

        return input
    }

    private fun buildOutputArr(): VN2_ImageArr {

        val output = VN2_ImageArr()
        output.imgsNum = 1
        output.imgsArr = arrayOfNulls<VN2_Image>(1)
        for (i in 0 until 1) {
            output.imgsArr[i] = VN2_Image()
            // Sized width*height*channels, e.g. 256*256*1 = 65536 bytes for the 256x256 subclass.
            output.imgsArr[i].data = ByteArray(width * height * channels)
            output.imgsArr[i].pix_fmt = 11
            output.imgsArr[i].width = width
            output.imgsArr[i].height = height
            output.imgsArr[i].rect = FloatArray(4)
        }
        return output
    }
}
