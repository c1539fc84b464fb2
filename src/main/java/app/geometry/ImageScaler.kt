/*
 * Computes how a bitmap is scaled and placed inside a layout for a given ImageView.ScaleType, and
 * stores the result in its public fields. computeFit resets those fields, then fills scaleX,
 * scaleY, offsetX, offsetY and fitWidth, so each call replaces the previous result. Callers read
 * the fields afterwards. Offsets are the top-left position of the scaled bitmap within the layout,
 * in layout units.
 */
package app.geometry

import android.widget.ImageView
import kotlin.math.max

class ImageScaler {

    var scaleX = 1F
    var scaleY = 1F
    var offsetX = 0F
    var offsetY = 0F
    /**
     * Records which axis set the scale: true when scaleW was used. FIT_XY instead sets it when
     * scaleW exceeds scaleH, and CENTER leaves it false.
     */
    var fitWidth: Boolean = false

    fun computeFit(
        layoutWidth: Float,
        layoutHeight: Float,
        bitmapWidth: Float,
        bitmapHeight: Float,
        scaleType: ImageView.ScaleType
    ) {
        // Any zero dimension returns before reset, so the fields keep the previous result; this
        // also prevents the divisions below from dividing by zero.
        if (layoutWidth == 0F || layoutHeight == 0F || bitmapWidth == 0F || bitmapHeight == 0F) {
            return
        }
        reset()
        // Offsets that center the unscaled bitmap; they are negative when the bitmap is larger
        // than the layout.
        val xOff = (layoutWidth - bitmapWidth) * 0.5f
        val yOff = (layoutHeight - bitmapHeight) * 0.5f
        // When bmpAspect > vtAspect the bitmap is relatively wider than the layout; each branch
        // below uses this to pick the limiting axis.
        val bmpAspect = bitmapWidth / bitmapHeight
        val vtAspect = layoutWidth / layoutHeight
        val scaleH = layoutHeight / bitmapHeight
        val scaleW = layoutWidth / bitmapWidth
        when (scaleType) {
            ImageView.ScaleType.CENTER -> {
                offsetX = xOff
                offsetY = yOff
            }
            // Uses the larger scale so the bitmap covers the layout. With layout 100x100 and
            // bitmap 200x100, bmpAspect 2 > 1 gives scale 100/100 = 1 and offsetX (100-200)/2 =
            // -50, cropping 50 from each side.
            ImageView.ScaleType.CENTER_CROP -> {
                if (bmpAspect > vtAspect) {
                    fitWidth = false
                    scaleX = scaleH
                    scaleY = scaleH
                    offsetX = (layoutWidth - bitmapWidth * scaleH) * 0.5f
                    offsetY = 0f
                } else {
                    fitWidth = true
                    scaleX = scaleW
                    scaleY = scaleW
                    offsetX = 0f
                    offsetY = (layoutHeight - bitmapHeight * scaleW) * 0.5f
                }
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                // A bitmap strictly smaller on both axes is only centered; equal or larger on
                // either axis takes the shrink-to-fit path, which mirrors FIT_CENTER.
                if (bitmapWidth < layoutWidth && bitmapHeight < layoutHeight) {
                    scaleX = 1f
                    scaleY = 1f
                    offsetX = xOff
                    offsetY = yOff
                } else {
                    if (bmpAspect > vtAspect) {
                        fitWidth = true
                        scaleX = scaleW
                        scaleY = scaleW
                        offsetX = 0f
                        offsetY = (layoutHeight - bitmapHeight * scaleW) * 0.5f
                    } else {
                        fitWidth = false
                        scaleX = scaleH
                        scaleY = scaleH
                        offsetX = (layoutWidth - bitmapWidth * scaleH) * 0.5f
                        offsetY = 0f
                    }
                }
            }
            // Uses the smaller scale so the whole bitmap fits. With layout 100x200 and bitmap
            // 200x100, bmpAspect 2 > 0.5 gives scale 100/200 = 0.5 and offsetY (200-50)/2 = 75.
            ImageView.ScaleType.FIT_CENTER -> {
                if (bmpAspect > vtAspect) {
                    fitWidth = true
                    scaleX = scaleW
                    scaleY = scaleW
                    offsetX = 0f
                    offsetY = (layoutHeight - bitmapHeight * scaleW) * 0.5f
                } else {
                    fitWidth = false
                    scaleX = scaleH
                    scaleY = scaleH
                    offsetX = (layoutWidth - bitmapWidth * scaleH) * 0.5f
                    offsetY = 0f
                }
            }
            // Same scale as FIT_CENTER, but pinned to the top-left, so both offsets are 0.
            ImageView.ScaleType.FIT_START -> {
                if (bmpAspect > vtAspect) {
                    fitWidth = true
                    scaleX = scaleW
                    scaleY = scaleW
                    offsetX = 0f
                    offsetY = 0f
                } else {
                    fitWidth = false
                    scaleX = scaleH
                    scaleY = scaleH
                    offsetX = 0f
                    offsetY = 0f
                }
            }
            // Same scale again, with all leftover space placed before the bitmap so it ends at the
            // bottom or right edge.
            ImageView.ScaleType.FIT_END -> {
                if (bmpAspect > vtAspect) {
                    fitWidth = true
                    scaleX = scaleW
                    scaleY = scaleW
                    offsetX = 0f
                    offsetY = layoutHeight - bitmapHeight * scaleW
                } else {
                    fitWidth = false
                    scaleX = scaleH
                    scaleY = scaleH
                    offsetX = layoutWidth - bitmapWidth * scaleH
                    offsetY = 0f
                }
            }
            // Scales each axis on its own so the bitmap fills the layout exactly; the aspect ratio
            // is not kept.
            ImageView.ScaleType.FIT_XY -> {
                max(scaleW, scaleH)
                fitWidth = scaleW > scaleH
                scaleX = scaleW
                scaleY = scaleH
                offsetX = 0f
                offsetY = 0f
            }
            else -> {
                fitWidth = true
                scaleX = scaleW
                scaleY = scaleW
                offsetX = 0f
                offsetY = 0f
            }
        }
    }

    /**
     * computeFit calls this first so no branch inherits values it does not set.
     */
    fun reset() {
        fitWidth = false
        scaleX = 1.0f
        scaleY = 1.0f
        offsetX = 0.0f
        offsetY = 0.0f
    }
}
