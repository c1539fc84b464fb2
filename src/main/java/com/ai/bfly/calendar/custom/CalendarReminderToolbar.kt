/*
 * Draws a toolbar's title and subtitle in its own inflated layout instead of the base Toolbar's
 * built-in views. Every title and subtitle setter, getter, color and text-appearance override is
 * routed to the two TextViews found by id. Title and subtitle attributes from XML are applied in
 * init, after inflation, so the views already exist. The private fields keep the last values
 * passed in, but the getters read back from the TextViews.
 */
package com.ai.bfly.calendar.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.haibin.calendarview.R

class CalendarReminderToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.Toolbar(context, attrs, defStyleAttr) {

    private var titleText: CharSequence? = null
    private var subTitleText: CharSequence? = null

    init {
        // Must run before the XML title and subtitle are applied, since every override looks its
        // TextView up in the inflated layout.
        View.inflate(context, R.layout.layout_calendar_reminder_toolbar, this)
        // Any setter call made by the base constructor happens before the inflation above, when
        // findViewById finds nothing, so the standard Toolbar title and subtitle attributes are
        // read and applied again here.
        val a = context.obtainStyledAttributes(
            attrs, androidx.appcompat.R.styleable.Toolbar, defStyleAttr, 0
        )
        a.getText(androidx.appcompat.R.styleable.Toolbar_title)?.let { setTitle(it) }
        a.getText(androidx.appcompat.R.styleable.Toolbar_subtitle)?.let { setSubtitle(it) }
        // The TypedArray goes back to the pool and must not be touched after this.
        a.recycle()
    }

    override fun getTitle(): CharSequence? {
        // Returns the displayed text rather than the stored titleText.
        return findViewById<TextView>(R.id.toolbarTitleTv)?.text
    }

    override fun getSubtitle(): CharSequence {
        // The return type is non-null, so a missing view yields "" instead of null.
        return findViewById<TextView>(R.id.toolbarSubTitleTv)?.text ?: ""
    }

    override fun setTitle(titleText: CharSequence?) {
        this.titleText = titleText
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = titleText
    }

    override fun setSubtitle(subTitleText: CharSequence?) {
        this.subTitleText = subTitleText
        // Only null hides the subtitle; an empty string leaves it VISIBLE with no text.
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = if (subTitleText == null) GONE
        else VISIBLE

        findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subTitleText
    }

    override fun setTitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    /**
     * Resource-id overloads resolve the text and delegate, so the subtitle visibility rule applies
     * to them too.
     */
    override fun setTitle(titleResId: Int) {
        setTitle(resources.getText(titleResId))
    }

    override fun setSubtitle(subTitleResId: Int) {
        setSubtitle(resources.getText(subTitleResId))
    }

    override fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextAppearance(context, resId)
    }
}
