/*
 * Toolbar that inflates its own title and subtitle TextViews and redirects the Toolbar title,
 * subtitle, text-appearance and text-colour methods to them, found by id. Setters store the text
 * in titleText or subTitleText and then write it into the matching view. Getters read back
 * whatever the view currently shows. Each lookup uses a safe call, so a call made before the
 * layout is inflated is skipped rather than throwing. Resource-id overloads resolve the string and
 * go through the CharSequence setters.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ai.fly.base.R
import kotlin.jvm.JvmOverloads

/**
 * 带标题的toolbar
 */
class AppToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Toolbar(context, attrs, defStyleAttr) {


    var subTitleText: CharSequence? = null
    var titleText: CharSequence? = null

    init {
        inflate(context, R.layout.app_toolbar_title, this)
        overflowIcon = resources.getDrawable(R.drawable.ic_app_menu)
        // Calls the superclass directly, so Toolbar's own title stays empty and only the inflated
        // title view shows text.
        super.setTitle("")
        // Pushes the stored fields into the inflated views; a null value leaves the layout's own
        // text in place.
        setTitle(titleText)
        setSubtitle(subTitleText)
    }

    override fun getSubtitle(): CharSequence {
        // Falls back to an empty string when the subtitle view is absent, whereas getTitle can
        // return null.
        return findViewById<TextView>(R.id.toolbarSubTitleTv)?.text ?: ""
    }

    override fun getTitle(): CharSequence? {
        return findViewById<TextView>(R.id.toolbarTitleTv)?.text
    }

    override fun setSubtitle(resId: Int) {
        setSubtitle(resources.getText(resId))
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setSubtitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setTitle(resId: Int) {
        setTitle(resources.getText(resId))
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setSubtitle(subTitleText: CharSequence?) {
        this.subTitleText = subTitleText
        // A null subtitle neither hides the view nor clears its text; only the field is reset.
        if (subTitleText != null) {
            findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subTitleText
        }
    }

    override fun setSubtitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setTitle(titleText: CharSequence?) {
        this.titleText = titleText
        if (titleText != null) {
            findViewById<TextView>(R.id.toolbarTitleTv)?.text = titleText
        }
    }

    override fun setTitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

}
