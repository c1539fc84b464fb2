/*
 * Provides a full-screen loading overlay, inflated from common_loading_view, that attaches itself
 * to an activity's content frame and is toggled with show and hide. isShowing reflects only the
 * last show or hide call.
 */
package com.ai.fly.base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ai.fly.base.R

class CommonLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs){

    private var isShowing = false
    private var mIntercept = false

    init {
        View.inflate(context, R.layout.common_loading_view, this)
        // The overlay starts non-clickable, so touches pass through to the views beneath it.
        init(mIntercept)
    }

    fun init(intercept: Boolean) {
        mIntercept = intercept
        // A clickable view consumes touch events, so passing true blocks the content behind the
        // overlay while it is visible.
        isClickable = intercept
    }

    fun attachToParent(activity: Activity?) {
        if(activity == null) return
        val parent = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        // This can be called only once per instance, because ViewGroup.addView throws if the view
        // already has a parent.
        parent.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun show() {
        isShowing = true
        visibility = View.VISIBLE
    }

    fun hide(){
        isShowing = false
        visibility = View.GONE
    }

    fun isShowing() = isShowing

}
