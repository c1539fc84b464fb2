/*
 * Segmentation data with a fixed 256x384 output, 98304 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class SegVN2Data256x384(
    bitmap: Bitmap
) : SegVN2Data(
    bitmap = bitmap,
    width = 256,
    height = 384
)
