package com.bi.basesdk.image.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable

/**
 * Fades between a placeholder (layer 0) and a loaded image (layer 1) over duration milliseconds.
 * A missing layer is drawn as transparent; with crossFade the placeholder also fades out while
 * the image fades in.
 */
class CrossFadeDrawable(layers: Array<Drawable?>, crossFade: Boolean) :
    TransitionDrawable(layers.map { it ?: ColorDrawable(Color.TRANSPARENT) }.toTypedArray()) {

    var duration: Int = 0

    init {
        isCrossFadeEnabled = crossFade
    }

    /**
     * Starts on the layers before index and fades layer index in.
     */
    fun setFromIndex(index: Int) {
        if (index > 0) {
            startTransition(duration)
        }
    }

    /**
     * Starts on layer index and fades back to the layers before it.
     */
    fun setToIndex(index: Int) {
        if (index > 0) {
            startTransition(0)
            reverseTransition(duration)
        }
    }
}
