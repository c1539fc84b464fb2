/*
 * Implements BitmapFilter by passing bitmaps to the VenusService looked up through Axis. Both
 * methods return null when no such service is registered.
 */
package com.velrolin.imageeditor

import android.graphics.Bitmap
import com.dralavo.davinci.BitmapFilter
import com.dralavo.venus.VenusService
import tv.athena.core.axis.Axis

class SegmentationImpl : BitmapFilter {

    override fun apply(src: Bitmap): Bitmap? {
        return Axis.getService(VenusService::class.java)?.fetchSegmentMask(src, false)
    }

    override fun applyWithLevel(src: Bitmap, level: Int): Bitmap? {
        return Axis.getService(VenusService::class.java)?.fetchHeadForAlphaMask(src, level)
    }

}
