/*
 * Extends LineBreakLayout to call addExpandHandlerListener once, on the first layout pass that
 * ends with maxCount below childCount, and records the maxCount seen at that moment.
 * resetExpandState clears the flag and the recorded count and requests a new layout so the check
 * can fire again. Both setMaxLine and wordsDelete go through it.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.util.AttributeSet

class SearchHistoryLayout : LineBreakLayout {
    private var mHasAddExpandHandler = false;
    private var mMarkMaxCount: Int = -1;
    var addExpandHandlerListener: (() -> Boolean)? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun resetExpandState() {
        mHasAddExpandHandler = false
        mMarkMaxCount = -1
        requestLayout()
    }

    override fun setMaxLine(maxLine: Int) {
        super.setMaxLine(maxLine)
        resetExpandState()
    }

    fun wordsDelete() {
        resetExpandState()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // After the listener has fired, the recorded count is written back before the base layout
        // runs. Any -1 from a reset skips this step.
        if (mMarkMaxCount > 0) {
            maxCount = mMarkMaxCount
        }
        super.onLayout(changed, l, t, r, b)
        // Notify once when not all children fit, so an expand handle can be added
        if (!mHasAddExpandHandler && maxCount < childCount) {
            mMarkMaxCount = maxCount
            mHasAddExpandHandler = true;
            addExpandHandlerListener?.invoke()
        }

    }
}
