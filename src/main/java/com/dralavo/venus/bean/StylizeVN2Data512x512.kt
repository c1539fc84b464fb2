/*
 * Stylize data with a fixed 512x512 output, 786432 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class StylizeVN2Data512x512(
    bitmap: Bitmap
) : StylizeVN2Data(
    bitmap = bitmap,
    width = 512,
    height = 512
)
