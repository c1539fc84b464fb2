/*
 * Stylize data with a fixed 384x512 output, 589824 bytes.
 */
package com.dralavo.venus.bean

import android.graphics.Bitmap

class StylizeVN2Data384x512(
    bitmap: Bitmap
) : StylizeVN2Data(
    bitmap = bitmap,
    width = 384,
    height = 512
)
