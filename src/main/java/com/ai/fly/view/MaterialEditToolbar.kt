/*
 * Toolbar that inflates a layout with its own title and subtitle TextViews plus a pro badge, and
 * forwards the Toolbar title, subtitle, appearance and colour methods to those views, looked up by
 * id. Setters store the text in titleText or subTitleText, then write it to the view; getters read
 * the views back. Null is written straight through, and a null subtitle also hides the subtitle
 * view. showActionProView switches the badge and tempView on or off together.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.ai.fly.R
import kotlin.jvm.JvmOverloads

/**
 * 带标题的toolbar
 */
class MaterialEditToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Toolbar(context, attrs, defStyleAttr) {


    var subTitleText: CharSequence? = null
    var titleText: CharSequence? = null

    init {
        // Nothing is pushed to the views here; they keep the layout's text until a setter runs.
        inflate(context, R.layout.material_edit_toolbar_layout, this)
    }

    override fun getSubtitle(): CharSequence {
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

    fun showActionProView(show: Boolean) {
        // These lookups have no safe call, so the inflated layout must contain both actionProIv
        // and tempView, or this throws.
        findViewById<AppCompatImageView>(R.id.actionProIv).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tempView).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setSubtitle(subTitleText: CharSequence?) {
        this.subTitleText = subTitleText
        // GONE for null removes the subtitle's space; an empty string still counts as set and
        // stays VISIBLE.
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = if (subTitleText == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subTitleText
    }

    override fun setSubtitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setTitle(titleText: CharSequence?) {
        this.titleText = titleText
        // Null is written through as well, which leaves the title view empty.
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = titleText
    }

    override fun setTitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

}
