/*
 * Replaces the toolbar's built-in title handling with TextViews from an inflated layout. Every
 * title and subtitle setter, getter, text appearance and colour override writes to or reads from
 * toolbarTitleTv or toolbarSubTitleTv. Each lookup uses a safe call, so a call made before the
 * layout exists changes nothing.
 */
package com.dralavo.templatemaker.bgcategory.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dralavo.templatemaker.R

/**
 * 自定义toolbar
 */
class TmpBgCategoryToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): Toolbar(context, attrs, defStyleAttr){

    init {
        // Inflates the layout as children of this toolbar, and every findViewById lookup below
        // depends on it.
        inflate(context, R.layout.tmp_bg_category_toolbar_layout, this)
    }
    /**
     * Hold the last values passed to the setters, but the getters read the TextViews instead.
     */
    var titleText: CharSequence? = null
    var subTitleText: CharSequence? = null

    override fun setTitle(resId: Int){
        // Resolves the resource id to text and routes it through the CharSequence setter, so both
        // paths update the custom view.
        setTitle(resources.getText(resId))
    }

    override fun setSubtitle(resId: Int){
        setSubtitle(resources.getText(resId))
    }

    override fun setTitle(title: CharSequence?){
        titleText = title
        this.findViewById<TextView>(R.id.toolbarTitleTv)?.text = title
    }

    override fun setSubtitle(subtitle: CharSequence?){
        subTitleText = subtitle
        this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.run{
            // Only null hides the subtitle; an empty string keeps it visible.
            visibility = if(subtitle==null) View.GONE else View.VISIBLE
        }
        this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subtitle
    }

    override fun getTitle(): CharSequence? {
        return this.findViewById<TextView>(R.id.toolbarTitleTv)?.text
    }

    override fun getSubtitle(): CharSequence {
        // Returns an empty string when the subtitle view is absent, as the non-null return type
        // requires.
        return this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.text ?:""
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int){
        this.findViewById<TextView>(R.id.toolbarTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int){
        this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setTitleTextColor(color: Int) {
        this.findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setTitleTextColor(color: ColorStateList) {
        this.findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: Int) {
        this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: ColorStateList) {
        this.findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

}
