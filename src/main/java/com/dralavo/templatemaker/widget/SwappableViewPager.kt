/*
 * Extends ViewPager so that user swiping can be switched off and setCurrentItem(int) follows a
 * configured smooth-scroll flag. Both flags can be set from the SwappableViewPager XML attributes,
 * and canScroll can also be changed at runtime.
 */
package com.dralavo.templatemaker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.dralavo.templatemaker.R

class SwappableViewPager : ViewPager {

    /**
     * Gives the getter the JVM name isCanScroll for Java callers.
     */
    @get:JvmName("isCanScroll")
    var canScroll = true
    private var smoothScroll = false

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)

    }

    fun initAttributes(context: Context,
                       attrs: AttributeSet?) {
        // With null attrs nothing is read and the defaults stay.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SwappableViewPager)
        val cnt = ta.indexCount
        // Only attributes present in XML are iterated, so absent ones keep their initial values.
        for (i in 0 until cnt) {
            val index = ta.getIndex(i)
            when (index) {

                R.styleable.SwappableViewPager_canScroll -> {
                    canScroll = ta.getBoolean(index, true)
                }
                R.styleable.SwappableViewPager_smoothScroll -> {
                    smoothScroll = ta.getBoolean(index, false)
                }
            }
        }

        // The TypedArray must be recycled once it has been read.
        ta.recycle()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When canScroll is false the pager neither intercepts nor handles touches, so drags reach
        // the children and no swipe occurs.
        return canScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return canScroll && super.onTouchEvent(ev)
    }

    override fun setCurrentItem(item: Int) {
        // Page changes from code still work when canScroll is false; only touch swiping is
        // blocked.
        setCurrentItem(item, smoothScroll)
    }
}
