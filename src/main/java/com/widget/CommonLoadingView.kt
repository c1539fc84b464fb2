package com.widget

import com.ai.fly.R
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import kotlin.jvm.JvmOverloads

/**
 * Common loading view.
 */
class CommonLoadingView : RelativeLayout {

    /**
     * should be intercept event
     */
    private var mIntercept: Boolean = false

    /**
     * is showing now
     */
    private var isShowing: Boolean = false

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.common_loading_view, this)
        // mIntercept is still false here, so clickable starts false; init stores what it is given.
        init(mIntercept)
    }

    /**
     * attach this to FrameLayout.
     */
    fun attachToParent(activity: Activity?) {
        if (activity == null) {
            return
        }
        val window = activity.window
        // The content FrameLayout fills the window below the decor, so MATCH_PARENT here covers
        // the whole activity content.
        val decorView = window.decorView.findViewById(android.R.id.content) as FrameLayout
        val flp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // Adding a view that already has a parent throws, so call this at most once per instance.
        decorView.addView(this, flp)
    }

    /**
     * hide this.
     */
    fun hide() {
        this.isShowing = false
        // GONE takes the view out of layout entirely, so it no longer covers or intercepts the
        // content.
        this.visibility = View.GONE
    }

    /**
     * init something.

     * @param intercept, should intercept touch event
     */
    fun init(intercept: Boolean) {
        this.mIntercept = intercept
        this.isClickable = intercept
    }

    fun isShowing(): Boolean {
        return this.isShowing
    }

    /**
     * show this.
     */
    fun show() {
        val sc = this
        sc.isShowing = true
        sc.visibility = View.VISIBLE
    }

}
