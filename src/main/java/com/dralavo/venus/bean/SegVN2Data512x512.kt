/*
 * Segmentation data with a fixed 512x512 output, 262144 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class SegVN2Data512x512(
    bitmap: Bitmap
) : SegVN2Data(
    bitmap = bitmap,
    width = 512,
    height = 512
)
