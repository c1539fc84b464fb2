/*
 * ImageView that runs an optional callback after every invalidate, letting outside code react
 * whenever this view requests a redraw.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class WrappedImageView : ImageView {

    /**
     * Only one callback is held; setting another replaces it, and it cannot be cleared.
     */
    private var mInvalidateCallback: Runnable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun invalidate() {
        super.invalidate()

        mInvalidateCallback?.let {
            it.run()
        }
    }

    fun setInvalidateCallback(runnable: Runnable) {
        this.mInvalidateCallback = runnable
    }
}
