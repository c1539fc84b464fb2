package com.dralavo.davinci.editor.segment

/**
 * Settings shared by the cut-out steps. maskLevel is handed to the segmentation filter and to
 * BitmapUtils.thresholdMask; 0 keeps the mask as the model made it.
 */
object SegmentConfig {
    @JvmStatic
    var maskLevel: Int = 0
}
