/*
 * A RelativeLayout that calls an optional callback whenever a touch gesture starts, then passes
 * the event on through normal touch handling unchanged.
 */
package com.ai.fly.video.preview.guide

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class PreviewGuideView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var onTouchDown: (() -> Unit)? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // This runs before any child sees the event, so the callback fires even when a child
        // consumes the touch.
        if (event?.action == MotionEvent.ACTION_DOWN){
            onTouchDown?.invoke()
        }
        return super.dispatchTouchEvent(event)
    }


}
