/*
 * Draws a bitmap layer at half alpha (127) when its sibling is an image, text or segment image
 * layer, and fully opaque otherwise; a touch-down applies the dimmed alpha again and a touch-up
 * forces full opacity.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent

class AlphaBitmapLayer(
        context: Context,
        bm: Bitmap?,
        viewWidth: Int,
        viewHeight: Int
) : BitmapLayer(context, bm, viewWidth, viewHeight) {

    var dimmed = false

    override fun onActionDown(ev: MotionEvent) {
        paint.alpha = if (dimmed) 127 else 255
    }

    override fun onActionUp(ev: MotionEvent) {
        paint.alpha = 255
    }

    override fun onSiblingChanged(sibling: BaseLayer2?) {
        dimmed = sibling is ImageLayer || sibling is TextLayer || sibling is SegmentImageLayer
        paint.alpha = if (dimmed) 127 else 255
    }
}
