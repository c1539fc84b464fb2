/*
 * Lets a LinearLayout block touches to its children. After childClickDisable(true),
 * onInterceptTouchEvent claims every touch event, so child views such as media or video get no
 * clicks until the flag is set back to false.
 */
package com.dralavo.overseaads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 用于多媒体内容点击是否可点的控制layout，包含视频以及media控件
 */
class GpClickInterceptOptLayout
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var childClickIntercepted = false

    /**
     * media-video点击events disable
     *
     * @param isDisable Boolean
     */
    fun childClickDisable(isDisable: Boolean) {
        childClickIntercepted = isDisable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return childClickIntercepted
    }
}
