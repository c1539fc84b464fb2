/*
 * Inflates a tab layout into this frame and restyles its title or toggles its red dot through
 * setters. The title and dot views are looked up once at construction, and each setter does
 * nothing if that lookup found no view.
 */
package com.bi.minivideo.main.camera.localvideo.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bi.minivideo.main.R

class CustomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var mRootView: View? = null
    private var titleView: TextView?
    private var redDotView: View?

    init {
        // With attachToRoot set to true, inflate returns the root it attached to, which is this
        // FrameLayout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_community_tabview, this, true);
        titleView = mRootView?.findViewById(R.id.tab_view_title) as TextView?
        redDotView = mRootView?.findViewById(R.id.tab_view_red_dot)
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    fun setRedDotVisible(visibit: Int) {
        redDotView?.visibility = visibit
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }

    fun setTitleTextBold(fontfamily: Typeface, bold: Boolean) {
        if(bold) {
            titleView?.setTypeface(fontfamily, Typeface.BOLD)
        } else {
            // In the non-bold case the passed typeface is ignored and a fixed family is applied at
            // normal weight.
            var typeNormal = Typeface.create("roboto", Typeface.NORMAL);
            titleView?.setTypeface(typeNormal)
        }
    }

    fun setTitleTextColor(@ColorInt colorInt: Int) {
        titleView?.setTextColor(colorInt)
    }
}
