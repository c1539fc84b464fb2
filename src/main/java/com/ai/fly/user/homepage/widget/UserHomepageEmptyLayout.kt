/*
 * An empty-state panel that inflates its own layout. setTab picks the tip text and whether the go
 * button shows, based on the tab index and whether the viewer owns the profile. The tab it stores
 * is what the go-button listener later reports.
 */
package com.ai.fly.user.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ai.fly.user.R

class UserHomepageEmptyLayout : RelativeLayout {
    /**
     * Stays -1 until setTab is called, so a click before that reports -1.
     */
    private var tab = -1

    interface OnBtnGoClickListener {
        fun onGoClick(tab: Int)
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        init()
    }

    constructor(
        context: Context?,
        set: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, set, defStyleAttr) {
        init()
    }

    /**
     * Every constructor calls this. It adds the layout as children of this view, so the
     * findViewById lookups below can resolve mEmptyBtnGo and mEmptyTipsTv.
     */
    fun init() {
        inflate(getContext(), R.layout.user_homepage_empty_layout, this)
    }

    fun setOnBtnGoClickListener(clickListener: OnBtnGoClickListener) {
        // The lambda reads tab when the click happens, so a later setTab changes the reported
        // index without registering the listener again.
        findViewById<TextView>(R.id.mEmptyBtnGo).apply {
            setOnClickListener {
                clickListener.onGoClick(tab)
            }
        }
    }

    /**
     * 设置当前的tab
     */
    fun setTab(tabIndex: Int, self: Boolean) {
        tab = tabIndex
        // Indexes other than 0, 1 and 2 only update the stored tab and leave the texts and button
        // as they were.
        when (tabIndex) {
            0,
            1 -> {
                findViewById<TextView>(R.id.mEmptyTipsTv).setText(
                    R.string.user_homepage_video_empty_tips
                )
                // For another user's tab 0 or 1, the video tip set just above is replaced by the
                // no-content text and the button is hidden.
                if (self) {
                    findViewById<TextView>(R.id.mEmptyBtnGo).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.mEmptyTipsTv).setText(
                        R.string.user_homepage_no_content
                    )
                    findViewById<TextView>(R.id.mEmptyBtnGo).visibility = View.GONE
                }
            }
            2 -> {
                // Tab 2 never offers the go button. Only the tip text depends on self.
                findViewById<TextView>(R.id.mEmptyBtnGo).visibility = View.GONE

                if (self) {
                    findViewById<TextView>(R.id.mEmptyTipsTv).setText(
                        R.string.user_homepage_favor_video_empty_tips
                    )
                } else {
                    findViewById<TextView>(R.id.mEmptyTipsTv).setText(
                        R.string.user_homepage_no_content
                    )
                }
            }
        }
    }
}
