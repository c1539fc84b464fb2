/*
 * Pairs a bitmap with a VN2 input image and an empty face result array. Each is built once, on
 * first access, and then shared by the input/output properties and their getters.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap
import com.venus.Venus2.VN2_FaceFrameDataArr
import com.venus.Venus2.VN2_Image
import imageutil.BitmapBytes

class FaceItemVN2Data(
    val bitmap: Bitmap
) : VN2Data<VN2_Image, VN2_FaceFrameDataArr>() {

    private val inputImgLazy by lazy { buildInputImage() }

    private val outputArrLazy by lazy { buildOutputArr() }

    override val input: VN2_Image
        get() = getInputImage()

    override val output: VN2_FaceFrameDataArr
        get() = getOutputArr()

    fun getInputImage() = inputImgLazy

    fun getOutputArr() = outputArrLazy

    private fun buildInputImage(): VN2_Image {

        val input = VN2_Image()
        input.width = bitmap.width
        input.height = bitmap.height
        // Pixel bytes come from the face-specific conversion, not the RGBA one used for
        // segmentation.
        input.data = BitmapBytes.toFaceInputBytes(bitmap)
        input.ori_fmt = 0
        input.pix_fmt = 11
        input.mode_fmt = 1
        return input
    }

    private fun buildOutputArr(): VN2_FaceFrameDataArr {

        val output = VN2_FaceFrameDataArr()
        // Starts at zero faces, so an array that has not been filled reports none.
        output.facesNum = 0;
        return output;
    }
}
