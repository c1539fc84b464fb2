/*
 * A FrameLayout that meets CalendarLayout's scroll-view contract by passing isScrollToTop on to an
 * inner view set later through setScrollView.
 */
package com.ai.bfly.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.haibin.calendarview.CalendarLayout

class CalendarScrollFrameLayout : FrameLayout, CalendarLayout.CalendarScrollView {
    private var mScrollView: CalendarLayout.CalendarScrollView? = null

    constructor(context: Context) : this(context, null)


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * With no inner view set, this reports false, so CalendarLayout treats the content as not at
     * the top.
     */
    override fun isScrollToTop() = mScrollView?.isScrollToTop ?: false

    fun setScrollView(scrollView: CalendarLayout.CalendarScrollView?) {
        mScrollView = scrollView
    }


}
