/*
 * Segmentation data with a fixed 384x512 output, 196608 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class SegVN2Data384x512A(
    bitmap: Bitmap
) : SegVN2Data(
    bitmap = bitmap,
    width = 384,
    height = 512
)
