/*
 * Segmentation data with a fixed 256x256 output, 65536 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class SegVN2Data256x256(
    bitmap: Bitmap
) : SegVN2Data(
    bitmap = bitmap,
    width = 256,
    height = 256
)
